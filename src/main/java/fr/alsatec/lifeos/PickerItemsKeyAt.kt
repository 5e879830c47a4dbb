/*
 * Turns a per-item key function into a lookup by list index.
 */
package fr.alsatec.lifeos

class PickerItemsKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        return key(items[idx])
    }
}
