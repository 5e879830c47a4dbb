/*
 * Adapts a per-item content-type function into a lookup by list index.
 */
package fr.alsatec.lifeos

class PickerItemsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        return contentType(items[idx])
    }
}
