package fr.alsatec.lifeos

/**
 * Maps an index of [items] to the key computed for the item at that index.
 */
class ItemsKeyFunction(val key: (Any?) -> Any?, val items: List<Any?>) :
    (Int?) -> Any? {
    /**
     * index must be non-null and within items' bounds, or this throws.
     */
    override fun invoke(index: Int?): Any? {
        return key(items[index!!])
    }
}
