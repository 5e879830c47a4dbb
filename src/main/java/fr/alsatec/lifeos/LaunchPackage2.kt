package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.PackageManager

/**
 * Callback holding pkg, pm and ctx; each call runs launcherScreenLaunch with them.
 */
private class LaunchPackage2(
    private val pkg: String,
    private val pm: PackageManager,
    private val ctx: Context,
) : (() -> Unit) {
    override fun invoke() {
        launcherScreenLaunch(pm, ctx, pkg)
    }
}
