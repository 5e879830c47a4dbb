package fr.alsatec.lifeos

/**
 * Key function that returns null for any item it receives.
 */
object WidgetAppItemsNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
