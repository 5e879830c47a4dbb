/*
 * Gives every row a null content type, whatever its item holds.
 */
package fr.alsatec.lifeos

internal class WhyItemType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = items[it]?.let { null }
}
