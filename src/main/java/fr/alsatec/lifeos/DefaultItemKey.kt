/*
 * Key selector that returns null for every item it receives.
 */
package fr.alsatec.lifeos

internal object DefaultItemKey : (Any?) -> Nothing? { override fun invoke(o: Any?): Nothing? = null }
