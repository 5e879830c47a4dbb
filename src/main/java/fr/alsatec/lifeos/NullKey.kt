/*
 * Key function that ignores its argument and yields null.
 */
package fr.alsatec.lifeos

private object NullKey : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = null
}
