/*
 * Builds each list key by passing the index and items[index] to key.
 */
package fr.alsatec.lifeos

internal class PlanScreenItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
