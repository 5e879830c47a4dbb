/*
 * Click handler that launches one package and then hides the all-apps list by setting showAll to
 * false.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState

internal class LaunchPackageClick(
    private val pkg: String,
    private val pm: PackageManager,
    private val ctx: Context,
    private val showAll: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        launch(pm, ctx, pkg)
        setShowAll(showAll, false)
    }
}
