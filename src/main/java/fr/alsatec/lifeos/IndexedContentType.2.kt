package fr.alsatec.lifeos

/**
 * Adapts a per-item content-type function to the index-based form; throws on an out-of-range
 * index.
 */
internal class IndexedContentType(
    private val contentType: (Pair<String, String>) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? { override fun invoke(i: Int): Any? = contentType(items[i]) }
