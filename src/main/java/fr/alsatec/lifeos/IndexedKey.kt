/*
 * Maps an index to the key computed from the element there.
 */
package fr.alsatec.lifeos

private class IndexedKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
