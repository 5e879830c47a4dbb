/*
 * Lets the user browse installed app widgets on two levels: a searchable list of apps that offer
 * widgets, then the widget providers of the chosen app. The provider list is read once from the
 * activity's awm and grouped by package, and app labels come from the package manager. The chosen
 * package lives in widgetAppPick; clearing it returns to the app list, while closing hands all
 * picker state to launcherScreenClosePicker. Back, from the system and from the header button
 * alike, follows that same two-level order.
 */
package fr.alsatec.lifeos

import android.appwidget.AppWidgetProviderInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Le sélecteur de widgets du lanceur : les apps, puis leurs widgets ──
@Composable
fun WidgetPicker(showAnkiPicker: MutableState<Boolean>) {
    val ctx = LocalContext.current
    // The picker only works when hosted by LauncherActivity; any other context makes this cast
    // throw.
    val act = ctx as LauncherActivity
    val pm = ctx.packageManager
    val widgetPkg = remember { mutableStateOf<String?>(null) }
    val widgetAppPick = remember { mutableStateOf<String?>(null) }
    val widgetSearch = remember { mutableStateOf("") }
    // Les fournisseurs installés, groupés par paquet, et le nom de chaque app.
    val byPkg = remember { act.awm.installedProviders.groupBy { it.provider.packageName } }
    val labelOf = remember(byPkg) {
        // Packages whose application info cannot be read are left out of the map and are shown by
        // package name instead.
        byPkg.keys.mapNotNull { p -> runCatching { p to pm.getApplicationLabel(pm.getApplicationInfo(p, 0)).toString() }.getOrNull() }.toMap()
    }
    val pick = widgetAppPick.value
    // Trimmed and lowercased, so a query of " Clo " matches an app labelled Clock; an empty query
    // keeps every app.
    val q = widgetSearch.value.trim().lowercase()
    val apps = remember(byPkg, q) {
        byPkg.toList().filter { (p, _) -> q.isEmpty() || (labelOf[p] ?: p).lowercase().contains(q) }.sortedWith(LauncherLabelComparator(labelOf))
    }
    // With no app picked the lookup is byPkg[null], which yields an empty list.
    val provs = remember(pick) { byPkg[pick].orEmpty().sortedWith(WidgetLabelComparator(pm)) }
    // Retour : d'abord vers la liste des apps, puis fermeture.
    val back = { if (pick != null) widgetAppPick.value = null else launcherScreenClosePicker(showAnkiPicker, widgetPkg, widgetAppPick, widgetSearch) }
    BackHandler(onBack = back)
    // Le fond capte les appuis pour qu'ils n'atteignent pas l'accueil dessous.
    Column(Modifier.fillMaxSize().background(Bw.black).pointerInput(Unit) {}.padding(horizontal = 20.dp)) {
        Row(Modifier.fillMaxWidth().padding(top = 40.dp, bottom = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Label(if (pick == null) "Ajouter un widget" else labelOf[pick] ?: pick, color = Bw.white)
            BwButton(if (pick == null) "Fermer" else "Retour", ghost = true, onClick = back)
        }
        if (pick == null) {
            OutlinedTextField(widgetSearch.value, { widgetSearch.value = it }, Modifier.fillMaxWidth(), singleLine = true, colors = bwFieldColors(),
                placeholder = ComposableSingletonsLauncherActivity.widgetSearchPlaceholder)
            Spacer(Modifier.height(8.dp))
            // Also shown when the search matches nothing, not only when no app offers widgets.
            if (apps.isEmpty()) Text("Aucune app ne propose de widget.", color = Bw.g4, fontSize = 12.sp)
            LazyColumn(Modifier.fillMaxSize()) {
                // App rows are keyed by package name and widget rows by flattened component name,
                // so each key is unique within its list.
                items(apps.size, key = lazyKey(WidgetAppItemsKeyAt({ (it as Pair<*, *>).first }, apps)),
                    contentType = WidgetAppItemsContentTypeAt(WidgetAppItemsNullKey, apps)) { i ->
                    WidgetAppItemContent(apps, widgetAppPick, labelOf).invoke(this, i)
                    Divider()
                }
            }
        } else LazyColumn(Modifier.fillMaxSize()) {
            items(provs.size, key = lazyKey(PickerItemsKeyAt({ (it as AppWidgetProviderInfo).provider.flattenToString() }, provs)),
                contentType = PickerItemsContentTypeAt(PickerItemsNullKey, provs)) { i ->
                AppWidgetItem(provs, ctx, act, showAnkiPicker, widgetPkg, widgetAppPick, widgetSearch, pm)(this, i)
                Divider()
            }
        }
    }
}
