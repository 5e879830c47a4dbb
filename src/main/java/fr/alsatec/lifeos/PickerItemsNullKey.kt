/*
 * Key function that returns null for every item, whatever is passed.
 */
package fr.alsatec.lifeos

object PickerItemsNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
