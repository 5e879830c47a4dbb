/*
 * Builds the item lambda for a lazy list: for each index it reads that JSON entry and renders
 * either an app row or a folder header, with the folder's apps listed beneath it while its name
 * equals openFolder. Shared state comes in as MutableState holders, so a handler that changes them
 * makes the readers recompose. The folder long-click reloads the stored structure, empties the
 * matching folder, saves it, bumps layoutVersion so the list rebuilds, and keeps that folder open.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Une entrée de l'accueil dans la liste de LauncherScreen
// (application ou dossier, avec ses sous-applis).
fun LauncherItemContent(
    items: List<JSONObject>,
    labelOf: Map<String, String>,
    menuFor: MutableState<String?>,
    pm: PackageManager,
    ctx: Context,
    openFolder: MutableState<String?>,
    layoutVersion: MutableIntState,
): @Composable LazyItemScope.(Int) -> Unit = {
    val o = items[it]
    when (o.optString("type")) {
        "app" -> {
            val pkg = o.optString("pkg")
            // Falls back to the raw package name, so a package missing from labelOf still shows,
            // as its package string lowercased.
            val lbl = labelOf[pkg] ?: pkg
            Text(lbl.lowercase(), color = Bw.white, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth().combinedClickable(
                    onClick = LaunchPackage(pkg, pm, ctx),
                    onLongClick = SetMenuForPkg(pkg, menuFor)
                ).padding(vertical = 9.dp))
        }
        "folder" -> {
            val fname = o.optString("name")
            // openFolder holds a single name, so at most one folder name is expanded at a time;
            // two folders sharing a name would both expand.
            val opened = openFolder.value == fname
            Text((if (opened) "▾ " else "▸ ") + fname.lowercase(), color = Bw.g5, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth().combinedClickable(
                    onClick = ToggleFolder(opened, fname, openFolder),
                    onLongClick = {
                        // le dossier reste visible : on vide son contenu pour que
                        // l'utilisateur puisse y re-déposer des applis.
                        val cur = LifeOS.loadLauncherStructure()
                        for (i in 0 until cur.length()) {
                            val e = cur.getJSONObject(i)
                            // Every folder entry with this name is emptied, and put swaps in a new
                            // empty array rather than clearing the old one.
                            if (e.optString("type") == "folder" && e.optString("name") == fname) e.put("apps", org.json.JSONArray())
                        }
                        LifeOS.saveLauncherStructure(cur); layoutVersion.intValue++
                        openFolder.value = fname
                    }
                ).padding(vertical = 9.dp))
            if (opened) {
                // getJSONArray throws JSONException if an open folder has no "apps" array, unlike
                // the optString reads above.
                val apps = o.getJSONArray("apps")
                for (j in 0 until apps.length()) {
                    val pkg = apps.getString(j)
                    val lbl = labelOf[pkg] ?: pkg
                    // The smaller font and the 26dp start padding set these rows under their
                    // folder header.
                    Text(lbl.lowercase(), color = Bw.white, fontSize = 19.sp,
                        modifier = Modifier.fillMaxWidth().combinedClickable(
                            onClick = LaunchFolderPackage(pkg, pm, ctx),
                            onLongClick = SetMenuForFolderPkg(pkg, menuFor)
                        ).padding(start = 26.dp, top = 7.dp, bottom = 7.dp))
                }
            }
        }
    }
}
