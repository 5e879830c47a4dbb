/*
 * Turns a list index into the key computed from that item.
 */
package fr.alsatec.lifeos

internal class IndexedItemKey(
    private val key: (Pair<String, String>) -> Any,
    private val items: List<Pair<String, String>>
) : (Int) -> Any { override fun invoke(i: Int): Any = key(items[i]) }
