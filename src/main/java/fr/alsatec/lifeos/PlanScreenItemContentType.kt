/*
 * Reads items[index], so an out-of-range index throws, then returns null for every item.
 */
package fr.alsatec.lifeos

internal class PlanScreenItemContentType(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
