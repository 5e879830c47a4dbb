/*
 * Orders pairs by the lowercased label mapped to their key, falling back to the key itself when
 * the map has no label.
 */
package fr.alsatec.lifeos

internal class LauncherLabelComparator(
    private val labelOf: Map<String, String>
) : Comparator<Pair<String, Any>> {
    override fun compare(a: Pair<String, Any>, b: Pair<String, Any>): Int =
        compareValues(
            (labelOf[a.first] ?: a.first).lowercase(),
            (labelOf[b.first] ?: b.first).lowercase()
        )
}
