package fr.alsatec.lifeos

internal class PlanScreenItemContentType(
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup throws for an index out of range. Returning null gives every item the same
        // content type.
        this.items.get(index)
        return null
    }
}
