package fr.alsatec.lifeos

/**
 * Adapts a key function taking (index, item) to the index-only form a lazy list asks for.
 */
internal class PlanScreenItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = this.key.invoke(index, this.items.get(index))
}
