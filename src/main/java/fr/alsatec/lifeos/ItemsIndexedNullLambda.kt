package fr.alsatec.lifeos

// Content type of each item: none is set
class ItemsIndexedNullLambda(private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The element is still read, so a bad index fails, but the result is always null.
     */
    override fun invoke(index: Int): Any? { items[index]; return null }
}
