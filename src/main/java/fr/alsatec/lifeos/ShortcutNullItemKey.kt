/*
 * Key function that returns null for every shortcut item it is given.
 */
package fr.alsatec.lifeos

class ShortcutNullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
