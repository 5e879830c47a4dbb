package fr.alsatec.lifeos

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.os.Process
import android.provider.CalendarContract
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

// ── Le téléphone : applications, raccourcis, volet des notifications, agendas ──

// Applications lançables : (paquet, nom), triées par nom.
fun queryApps(pm: PackageManager): List<Pair<String, String>> =
    pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
        .distinctBy { it.first }.sortedBy { it.second.lowercase() }

// Lance l'activité de lancement d'un paquet.
fun launch(pm: PackageManager, ctx: Context, pkg: String) {
    // Packages without a launch activity get a flash instead of a crash. return works here because
    // Flash.show returns Unit.
    val i = pm.getLaunchIntentForPackage(pkg) ?: return Flash.show("Impossible d'ouvrir $pkg")
    // NEW_TASK lets this start from a context that is not an Activity.
    ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Falls back from short label to long label, then to the id.
 */
fun shortcutLabel(s: ShortcutInfo): String = (s.shortLabel ?: s.longLabel ?: s.id).toString()

fun startShortcut(ctx: Context, s: ShortcutInfo) =
    (ctx.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps).startShortcut(s, null, null)

// Ouvre le volet des notifications (API cachée de la barre d'état).
fun expandNotifications(ctx: Context) {
    // Any failure is swallowed silently: no service, missing method, or refused permission.
    runCatching {
        val sb = ctx.getSystemService("statusbar")
        sb!!.javaClass.getMethod("expandNotificationsPanel").invoke(sb)
    }
}

// La structure épinglée du launcher : [{type: app, pkg} | {type: folder, name, apps: [pkg]}].
object LifeOS {
    /**
     * A missing key gives an empty structure. Malformed stored JSON throws.
     */
    fun loadLauncherStructure(): JSONArray = JSONArray(Store.raw("launcher") ?: "[]")

    fun saveLauncherStructure(a: JSONArray) = Store.putRaw("launcher", a.toString())
}

fun setShowAll(showAll: MutableState<Boolean>, v: Boolean) { showAll.value = v }

fun setShortcutsFor(shortcutsFor: MutableState<String?>, pkg: String?) { shortcutsFor.value = pkg }

fun setMenuFor(menuFor: MutableState<String?>, pkg: String?) { menuFor.value = pkg }

fun launcherScreenSetOpenFolder(openFolder: MutableState<String?>, name: String?) { openFolder.value = name }

// Retire le dossier de la structure (ses applis restent dans le tiroir).
fun launcherScreenRemoveFolder(layoutVersion: MutableIntState, openFolder: MutableState<String?>, name: String) {
    val cur = LifeOS.loadLauncherStructure()
    val kept = JSONArray()
    // Every folder with that name is dropped. Its packages are not moved to the home screen.
    for (i in 0 until cur.length()) cur.getJSONObject(i).let { if (!(it.optString("type") == "folder" && it.optString("name") == name)) kept.put(it) }
    LifeOS.saveLauncherStructure(kept)
    if (openFolder.value == name) openFolder.value = null
    // Bumped so screens that reread the structure redraw.
    layoutVersion.intValue++
}

fun launcherScreenClosePicker(showAnkiPicker: MutableState<Boolean>, widgetPkg: MutableState<String?>, widgetAppPick: MutableState<String?>, widgetSearch: MutableState<String>) {
    showAnkiPicker.value = false; widgetPkg.value = null; widgetAppPick.value = null; widgetSearch.value = ""
}

// Les raccourcis d'une appli ; seul le launcher par défaut peut les lire.
fun shortcutsOf(ctx: Context, pkg: String): List<ShortcutInfo> {
    val la = ctx.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    // Without host permission the result is an empty list, not an exception.
    if (!la.hasShortcutHostPermission()) return emptyList()
    val q = LauncherApps.ShortcutQuery().setPackage(pkg).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST or LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED)
    // getShortcuts can return null.
    return la.getShortcuts(q, Process.myUserHandle()).orEmpty()
}

// Les entrées de la structure, à plat.
fun launcherScreenItems(): List<JSONObject> = LifeOS.loadLauncherStructure().let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

// Les paquets d'un dossier (aucun si "apps" manque).
fun folderApps(o: JSONObject): List<String> = o.optJSONArray("apps").let { a -> (0 until (a?.length() ?: 0)).map { a!!.getString(it) } }

// Épingle le paquet sur l'accueil (folder = null) ou le range dans ce dossier ; pin = false le retire.
// Une appli n'est qu'à un endroit : on l'ôte d'abord de partout.
fun launcherScreenPlace(layoutVersion: MutableIntState, pkg: String, folder: String?, pin: Boolean = true) {
    // Every entry that is not "app" is treated as a folder. Each one loses pkg and gets it back
    // only if it is the target folder and pin is true. A folder name matching no entry leaves the
    // app nowhere.
    val out = JSONArray()
    for (o in launcherScreenItems()) when (o.optString("type")) {
        "app" -> if (o.optString("pkg") != pkg) out.put(o)
        else -> out.put(o.put("apps", JSONArray(folderApps(o).filter { it != pkg } + listOfNotNull(pkg.takeIf { pin && o.optString("name") == folder }))))
    }
    // A new home pin always goes at the end.
    if (pin && folder == null) out.put(JSONObject().put("type", "app").put("pkg", pkg))
    LifeOS.saveLauncherStructure(out)
    layoutVersion.intValue++
}

// Ajoute un dossier vide à la fin de l'accueil.
fun launcherScreenAddFolder(layoutVersion: MutableIntState, name: String) {
    val n = name.trim()
    // Blank names are ignored without a message. Duplicates are checked against the trimmed name.
    if (n.isEmpty()) return
    if (launcherScreenItems().any { it.optString("type") == "folder" && it.optString("name") == n }) return Flash.show("Le dossier $n existe déjà")
    // JSONArray.put returns the same array, so the append and the save happen in one expression.
    LifeOS.saveLauncherStructure(LifeOS.loadLauncherStructure().put(JSONObject().put("type", "folder").put("name", n).put("apps", JSONArray())))
    layoutVersion.intValue++
}

// ── Visite guidée : chaque élément marqué par tourAnchor donne sa place à l'écran ──
class TourState {
    /**
     * One rectangle per tourAnchor key, overwritten on every layout pass.
     */
    val anchors = mutableStateMapOf<String, Rect>()
    // L'étape montrée ; -1 : visite faite (marquée dans Store, elle ne revient pas).
    val step = mutableIntStateOf(if (Store.raw(DONE) != null) -1 else 0)

    /**
     * Only the key's presence matters, not its value. It is written first, so the tour stays done
     * even after a restart.
     */
    fun finish() { Store.putRaw(DONE, "1"); step.intValue = -1 }

    companion object { const val DONE = "tour_done" }
}

/**
 * Root coordinates, so overlays can draw the highlight over any screen position.
 */
fun Modifier.tourAnchor(state: TourState, key: String): Modifier = onGloballyPositioned { state.anchors[key] = it.boundsInRoot() }

// ── Agendas du téléphone, en lecture seule ──
object CalSync {
    data class Cal(val id: String, val name: String, val account: String)

    // day = "yyyy-MM-dd", time = "14h30".
    data class Event(val day: String, val time: String, val title: String, val allDay: Boolean, val calendar: String)

    fun granted(ctx: Context) = ctx.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    fun calendars(ctx: Context): List<Cal> {
        // Without READ_CALENDAR, nothing is queried.
        if (!granted(ctx)) return emptyList()
        val out = mutableListOf<Cal>()
        ctx.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_NAME),
            null, null, null)?.use { c -> while (c.moveToNext()) out += Cal(c.getLong(0).toString(), c.getString(1).orEmpty(), c.getString(2).orEmpty()) }
        return out
    }

    // Les rendez-vous des calendriers choisis entre deux dates (clés "yyyy-MM-dd", fin exclue).
    fun events(ctx: Context, calIds: Set<String>, from: String, to: String): List<Event> {
        // No permission or no chosen calendar returns empty without querying.
        if (!granted(ctx) || calIds.isEmpty()) return emptyList()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Bounds are local midnight of each key. The Instances URI takes begin and end in
        // milliseconds as two path segments.
        val b = day.parse(from)!!.time; val e = day.parse(to)!!.time
        val names = calendars(ctx).associate { it.id to it.name }
        val out = mutableListOf<Event>()
        ctx.contentResolver.query(CalendarContract.Instances.CONTENT_URI.buildUpon().appendPath("$b").appendPath("$e").build(),
            arrayOf(CalendarContract.Instances.BEGIN, CalendarContract.Instances.TITLE, CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.CALENDAR_ID),
            "${CalendarContract.Instances.CALENDAR_ID} IN (${calIds.joinToString(",") { "?" }})", calIds.toTypedArray(),
            CalendarContract.Instances.BEGIN)?.use { c ->
            while (c.moveToNext()) {
                val cal = c.getLong(3).toString()
                val allDay = c.getInt(2) == 1
                // les journées entières sont datées en UTC
                val fmt = { p: String -> SimpleDateFormat(p, Locale.US).apply { if (allDay) timeZone = TimeZone.getTimeZone("UTC") } }
                val at = Date(c.getLong(0))
                // A calendar id missing from names gets an empty name.
                out += Event(fmt("yyyy-MM-dd").format(at), fmt("HH'h'mm").format(at), c.getString(1).orEmpty(), allDay, names[cal].orEmpty())
            }
        }
        return out
    }
}
