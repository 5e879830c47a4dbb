/*
 * Function object that returns null for any argument.
 */
package fr.alsatec.lifeos

private object NullContentType : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = null
}
