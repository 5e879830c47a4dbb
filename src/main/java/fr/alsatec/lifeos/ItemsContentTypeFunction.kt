/*
 * Maps a list index to the content type of the item there.
 */
package fr.alsatec.lifeos

class ItemsContentTypeFunction(val contentType: (Any?) -> Any?, val items: List<Any?>) :
    (Int?) -> Any? {
    override fun invoke(index: Int?): Any? {
        return contentType(items[index!!])
    }
}
