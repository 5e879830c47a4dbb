/*
 * Maps a row index to a key built from that index's item.
 */
package fr.alsatec.lifeos

internal class WhyItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
