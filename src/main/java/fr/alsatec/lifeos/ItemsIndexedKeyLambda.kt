/*
 * Turns a key function of index and item into a key lookup by index.
 */
package fr.alsatec.lifeos

class ItemsIndexedKeyLambda(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
