/*
 * Supplies a content-type function that returns null for every item.
 */
package fr.alsatec.lifeos

object ItemsContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
