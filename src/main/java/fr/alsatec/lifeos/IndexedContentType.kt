/*
 * Turns a per-item function into a per-index one: each call reads items[i] and passes that element
 * on.
 */
package fr.alsatec.lifeos

private class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}

/**
 * Same index lookup, typed to lists of string pairs.
 */
internal class PairIndexedContentType(
    private val contentType: (Pair<String, String>) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? { override fun invoke(i: Int): Any? = contentType(items[i]) }
