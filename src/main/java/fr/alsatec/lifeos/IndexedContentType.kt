package fr.alsatec.lifeos

private class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Maps index i to contentType(items[i]); an out-of-range i throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
