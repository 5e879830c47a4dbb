package fr.alsatec.lifeos

import android.content.pm.PackageManager

/** Interroge la liste fraîche des applications. */
suspend fun queryAppsFresh(pm: PackageManager): List<Pair<String, String>> = queryApps(pm)
