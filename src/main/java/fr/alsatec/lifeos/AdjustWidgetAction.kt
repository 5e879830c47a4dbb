/*
 * Callable that forwards the edited widget id and the four entries of d to moveWidget; a null id
 * throws.
 */
package fr.alsatec.lifeos

internal class AdjustWidgetAction(private val act: LauncherActivity, private val editing: Int?, private val d: IntArray) : () -> Unit {
    override fun invoke() {
        act.moveWidget(editing!!, d[0], d[1], d[2], d[3])
    }

}
