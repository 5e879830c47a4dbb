/*
 * Maps a list index to its item's content type, and throws on an out-of-range index.
 */
package fr.alsatec.lifeos

class ShortcutContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
