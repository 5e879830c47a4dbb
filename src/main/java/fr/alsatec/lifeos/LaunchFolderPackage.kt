package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.PackageManager

/**
 * Callback holding pkg, pm and ctx; each call runs launch with them.
 */
internal class LaunchFolderPackage(
    private val pkg: String,
    private val pm: PackageManager,
    private val ctx: Context,
) : (() -> Unit) {
    /**
     * launch takes its arguments in a different order from this class: pm, ctx, then pkg.
     */
    override fun invoke() {
        launch(pm, ctx, pkg)
    }
}
