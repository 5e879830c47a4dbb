/*
 * Runs the home screen: an activity that owns the app widget host, and a Compose screen that shows
 * one full-screen layer at a time over the home list. Adding a widget goes addWidget → (system
 * bind dialog → onActivityResult) → configure → (provider's configure activity → onActivityResult)
 * → place. pendingId and pendingInfo carry the widget across those hops. place, moveWidget and
 * deleteWidget all rewrite the widget list in Store and bump widgetsVersion. On the screen,
 * counters (dataVersion, layoutVersion, pkgVersion) key the remembered reads from Store, so
 * bumping one makes that data reload on the next recomposition.
 */
package fr.alsatec.lifeos

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.content.Context
import android.content.pm.ShortcutInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.runtime.mutableFloatStateOf
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONObject

// ── Le launcher (écran d'accueil) et ses widgets ──
class LauncherActivity : ComponentActivity() {
    /**
     * Set in onCreate; as a lateinit it throws if used before then.
     */
    lateinit var awm: AppWidgetManager
    /**
     * Created with HOST_ID in onCreate. It listens for widget updates only between onStart and
     * onStop.
     */
    lateinit var widgetHost: AppWidgetHost
    // Relu par la grille à chaque ajout, déplacement ou retrait.
    val widgetsVersion = mutableIntStateOf(0)
    /**
     * Id allocated by the latest addWidget call. onActivityResult continues the flow with it, so
     * only one widget addition can be in progress; a second call overwrites it.
     */
    private var pendingId = -1
    /**
     * Non-null only while an addition is in progress. place and a refused result reset it, and
     * onActivityResult ignores any result that arrives while it is null.
     */
    private var pendingInfo: AppWidgetProviderInfo? = null

    /**
     * Store.init runs before setContent, because the composed screen reads Store as soon as it is
     * built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Store.init(this)
        awm = AppWidgetManager.getInstance(this)
        widgetHost = AppWidgetHost(this, HOST_ID)
        setContent { BwTheme { ComposableSingletonsLauncherActivity.launcherContent() } }
    }

    /**
     * Hosted widget views get provider updates only while the host listens, so listening is tied
     * to the visible lifetime.
     */
    override fun onStart() { super.onStart(); widgetHost.startListening() }

    override fun onStop() { super.onStop(); widgetHost.stopListening() }

    // Alloue un id, le lie au fournisseur (ou demande la permission), configure, puis place.
    fun addWidget(info: AppWidgetProviderInfo) {
        // The id is saved before any branch, because both the dialog path and the configure path
        // end in onActivityResult, which has only these fields to go on.
        val id = widgetHost.allocateAppWidgetId()
        pendingId = id; pendingInfo = info
        // True when the launcher already may bind this provider. Otherwise the system bind dialog
        // starts, and the flow resumes in onActivityResult under REQ_BIND.
        if (awm.bindAppWidgetIdIfAllowed(id, info.provider)) configure(id, info)
        else @Suppress("DEPRECATION") startActivityForResult(Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), REQ_BIND)
    }

    /**
     * A provider with a configure activity gets it started under REQ_CONFIGURE, and placing waits
     * for its result. A provider without one is placed at once.
     */
    private fun configure(id: Int, info: AppWidgetProviderInfo) {
        if (info.configure != null) widgetHost.startAppWidgetConfigureActivityForResult(this, id, 0, REQ_CONFIGURE, null)
        else place(id, info)
    }

    /**
     * Both request codes end up here. A result that is not OK frees the allocated id and drops the
     * pending widget. An OK bind result moves on to configure, and any other request code is taken
     * as the configure result and places the widget.
     */
    @Deprecated("startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
        val info = pendingInfo ?: return
        // Deleting the id on refusal keeps a bound-but-unplaced id from staying allocated in the
        // host.
        if (resultCode != Activity.RESULT_OK) { widgetHost.deleteAppWidgetId(pendingId); pendingInfo = null; return }
        if (requestCode == REQ_BIND) configure(pendingId, info) else place(pendingId, info)
    }

    // Sur la première rangée libre, à la taille minimale du widget en cellules.
    private fun place(id: Int, info: AppWidgetProviderInfo) {
        // Cleared first, so a late or repeated result cannot place the same widget twice.
        pendingInfo = null
        // minWidth and minHeight are in pixels. They are turned into dp, divided by 90 or 92 dp
        // per cell and rounded up with +0.999. For example, 250 px at density 2.5 is 100 dp, and
        // 100 / 90 + 0.999 ≈ 2.11, giving 2 columns. Width is clamped to 1–4 columns and height to
        // 1–3 rows.
        val dp = resources.displayMetrics.density
        val w = (info.minWidth / dp / 90f + 0.999f).toInt().coerceIn(1, 4)
        val h = (info.minHeight / dp / 92f + 0.999f).toInt().coerceIn(1, 3)
        val all = Store.widgets()
        // Bottom edge of the lowest widget, where a missing h counts as 1. With widgets at r=0,h=2
        // and r=2,h=1 this gives 3; with an empty list it gives 0. The new widget therefore never
        // overlaps an existing one.
        val row = all.maxOfOrNull { it.optInt("r") + it.optInt("h", 1) } ?: 0
        Store.saveWidgets(all + JSONObject().put("id", id).put("c", 0).put("r", row).put("w", w).put("h", h))
        // Any change to widgetsVersion makes the grid read the widget list again.
        widgetsVersion.intValue++
    }

    // d = (colonne, rangée, largeur, hauteur) ; le widget reste dans la grille de 4 colonnes.
    fun moveWidget(id: Int, vararg d: Int) {
        // The values in d are deltas added to the stored values, and d needs at least four
        // entries. Width is clamped first, and the column is then clamped against the new width.
        // For example, c=3,w=1 with d=(0,0,1,0) gives w=2 and c=2. Rows and heights have only a
        // lower bound. put changes the stored object in place. An unknown id leaves the list as it
        // was but still bumps the version.
        Store.saveWidgets(Store.widgets().map { o ->
            if (o.optInt("id") != id) o else {
                val w = (o.optInt("w", 1) + d[2]).coerceIn(1, 4)
                o.put("w", w).put("h", (o.optInt("h", 1) + d[3]).coerceAtLeast(1))
                    .put("c", (o.optInt("c") + d[0]).coerceIn(0, 4 - w)).put("r", (o.optInt("r") + d[1]).coerceAtLeast(0))
            }
        })
        widgetsVersion.intValue++
    }

    /**
     * A null id does nothing. Otherwise the host id is freed before the entry leaves Store.
     */
    fun deleteWidget(id: Int?) {
        id ?: return
        widgetHost.deleteAppWidgetId(id)
        Store.saveWidgets(Store.widgets().filter { it.optInt("id") != id })
        widgetsVersion.intValue++
    }

    /**
     * HOST_ID identifies this launcher's AppWidgetHost. REQ_BIND and REQ_CONFIGURE tell the two
     * results apart in onActivityResult.
     */
    companion object {
        const val HOST_ID = 1024
        const val REQ_BIND = 11
        const val REQ_CONFIGURE = 12
    }
}

/**
 * Holds every piece of screen state as remembered values. The when block below picks the single
 * full-screen layer in a fixed priority order.
 */
@Composable
fun LauncherScreen() {
    val ctx = LocalContext.current
    val pm = ctx.packageManager
    // Key for blocks, checks and upcoming events. It is bumped on every resume, on return from the
    // plan, and by the item contents and the tour it is passed to.
    val dataVersion = remember { mutableIntStateOf(0) }
    // Index into blocks of the block whose menu is open; -1 means none.
    val blockMenu = remember { mutableStateOf(-1) }
    val tour = remember { TourState() }
    val showAnkiPicker = remember { mutableStateOf(false) }
    val editWidget = remember { mutableStateOf<Int?>(null) }
    val section = remember { LauncherSectionState() }
    val showClockPicker = remember { mutableStateOf(false) }
    val showAll = remember { mutableStateOf(false) }
    val query = remember { QueryState() }
    // Package whose app menu is open. shortcutsFor and openFolder below work the same way, with a
    // package and a folder name.
    val menuFor = remember { mutableStateOf<String?>(null) }
    val shortcutsFor = remember { mutableStateOf<String?>(null) }
    val openFolder = remember { mutableStateOf<String?>(null) }
    // Bumped after each pin, folder or removal change, so the remembered structure is rebuilt.
    val layoutVersion = remember { mutableIntStateOf(0) }
    val newFolder = remember { mutableStateOf("") }
    // Vertical drag total for the clock gesture, reset at drag start and read at drag end.
    val drag = remember { mutableFloatStateOf(0f) }
    // Blocs, coches et événements relus à chaque retour au premier plan (l'app a pu les changer).
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { dataVersion.intValue++ }
    // Reading intValue here subscribes the composition, so an increment recomposes and every
    // remember(v) below recomputes.
    val v = dataVersion.intValue
    val blocks = remember(v) { Store.dayBlocks(0) }
    val checks = remember(v) { Store.checks() }
    // Les événements à soi des sept prochains jours, datés du jour où ils tombent.
    val upcoming = remember(v) {
        // Events are read once and tested for each of days 1 to 7, so today is left out. Each
        // match is copied through toString before "d" is added, so stored events are not changed.
        // An event that recurs shows once per matching day. The result is sorted with
        // UpcomingDateSelector, then UpcomingTitleSelector.
        val events = Store.events()
        (1..7).flatMap { d -> Store.dateKey(d).let { key -> events.filter { Schedule.eventOccursOn(it, key) }.map { JSONObject(it.toString()).put("d", key) } } }
            .sortedWith(compareBy(UpcomingDateSelector, UpcomingTitleSelector))
    }
    // Rebuilt only when layoutVersion changes.
    val structure = remember(layoutVersion.intValue) { launcherScreenItems() }
    // Les applis sont relues à l'ouverture du tiroir ou du choix de l'horloge.
    val apps = remember { mutableStateOf(emptyList<Pair<String, String>>()) }
    // Bumped after every app reload and passed to the widgets section.
    val pkgVersion = remember { mutableIntStateOf(0) }
    // Runs again whenever either flag changes, on opening and on closing, so every toggle reloads
    // the installed apps.
    LaunchedEffect(showAll.value, showClockPicker.value) { apps.value = queryAppsFresh(pm); pkgVersion.intValue++ }
    // Pairs map package to label; the drawer filter and labelOf[pkg] rely on that order.
    val labelOf = remember(apps.value) { apps.value.toMap() }
    // Refreshed every 15 s while composed, so the HH:mm display can lag a minute change by up to
    // 15 s.
    val now = remember { mutableStateOf(Date()) }
    LaunchedEffect(Unit) { while (true) { delay(15_000); now.value = Date() } }
    // Retour : ferme ce qui est ouvert par-dessus l'accueil.
    BackHandler(section.value != null || showClockPicker.value || menuFor.value != null || shortcutsFor.value != null || showAll.value) {
        // Enabled only while a layer is open. The branches close one layer per press, in this
        // order. Leaving the plan also bumps dataVersion, since blocks may have been edited there.
        when {
            // au retour du PLAN, blocs et événements sont relus
            section.value != null -> { section.value = null; dataVersion.intValue++ }
            showClockPicker.value -> showClockPicker.value = false
            menuFor.value != null -> setMenuFor(menuFor, null)
            shortcutsFor.value != null -> setShortcutsFor(shortcutsFor, null)
            else -> setShowAll(showAll, false)
        }
    }
    // A Box, so WidgetPicker and TourOverlay can draw on top of whichever layer is shown.
    Box(Modifier.fillMaxSize()) {
    // Branch order sets priority: plan, clock picker, app menu, shortcuts, drawer, then the home
    // list.
    when {
        section.value == "plan" -> PlanSection()
        // ── CHOIX DE L'HORLOGE : l'app qu'ouvre un appui sur l'heure ──
        showClockPicker.value -> Column(Modifier.fillMaxSize().padding(20.dp)) {
            Label("Horloge → app", Bw.white, Modifier.padding(top = 20.dp, bottom = 8.dp))
            LazyColumn(Modifier.weight(1f)) {
                val list = apps.value
                // Items are keyed by package name, so rows keep their identity when the app list
                // reloads.
                items(list.size, key = lazyKey(PickerItemsKeyAt({ (it as Pair<*, *>).first }, list)), contentType = PickerItemsContentTypeAt(PickerItemsNullKey, list)) { i ->
                    PairItemContent(list, showClockPicker)(this, i)
                }
            }
            BwButton("Fermer", ghost = true) { showClockPicker.value = false }
        }
        // This branch runs only when menuFor is set, which is what the !! relies on.
        menuFor.value != null -> AppMenu(menuFor.value!!, labelOf, structure, menuFor, shortcutsFor, showAll, layoutVersion)
        // ── RACCOURCIS de l'appli choisie ──
        shortcutsFor.value != null -> Column(Modifier.fillMaxSize().padding(20.dp)) {
            val pkg = shortcutsFor.value!!
            // Shortcuts are queried once per package, not on every recomposition.
            val list = remember(pkg) { shortcutsOf(ctx, pkg) }
            Label("Raccourcis · " + (labelOf[pkg] ?: pkg).lowercase(), Bw.white, Modifier.padding(top = 20.dp, bottom = 8.dp))
            LazyColumn(Modifier.weight(1f)) {
                items(list.size, key = lazyKey(ShortcutItemKey({ (it as ShortcutInfo).id }, list)), contentType = ShortcutContentType(ShortcutNullItemKey(), list)) { i ->
                    ShortcutItemContent(list, ctx, shortcutsFor)(this, i)
                }
            }
            // Closes the shortcut list and reopens the menu of the same app.
            BwButton("Retour", ghost = true, onClick = { setShortcutsFor(shortcutsFor, null); SetMenuForPkg(pkg, menuFor)() })
        }
        // ── APPS : le tiroir, avec sa recherche ──
        showAll.value -> Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            // The query stays between openings of the drawer; only the Apps button clears it.
            OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth().padding(top = 20.dp), singleLine = true,
                placeholder = ComposableSingletonsLauncherActivity.appSearchPlaceholder, colors = bwFieldColors())
            val q = query.value.trim()
            // A trimmed empty query shows every app. Otherwise an app matches on its label or its
            // package, ignoring case; for example, "cal" matches the label "Calendrier".
            val shown = apps.value.filter { q.isEmpty() || it.second.contains(q, ignoreCase = true) || it.first.contains(q, ignoreCase = true) }
            LazyColumn(Modifier.weight(1f)) {
                items(shown.size, key = lazyKey(PackageItemKey({ (it as Pair<*, *>).first }, shown)), contentType = PackageContentType({ null }, shown)) { i ->
                    PackageItem(shown, menuFor, pm, ctx, showAll)(this, i)
                }
            }
            BwButton("Fermer", ghost = true) { setShowAll(showAll, false) }
        }
        else -> LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            // L'horloge : un appui ouvre l'app choisie pour l'horloge, un appui long la fait choisir.
            // Tirer vers le bas depuis le haut ouvre le volet des notifications.
            Column(Modifier.pointerInput(Unit) { detectVerticalDragGestures(onDragStart = DragReset(drag), onDragEnd = ExpandOnDrag(drag, ctx), onVerticalDrag = DragAccumulator(drag)) }) {
                // A tap launches the package stored under "clock_shortcut" and does nothing if
                // none is set. A long press opens the picker.
                Text(SimpleDateFormat("HH:mm", Locale.FRANCE).format(now.value), color = Bw.white, fontSize = 64.sp, fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(top = 40.dp).tourAnchor(tour, "clock").combinedClickable(onClick = {
                        Store.raw("clock_shortcut")?.let { launch(ctx.packageManager, ctx, it) }
                    }, onLongClick = { showClockPicker.value = true }))
                Text(SimpleDateFormat("EEEE d MMMM", Locale.FRANCE).format(now.value).uppercase(), color = Bw.g4, fontSize = 11.sp, letterSpacing = 2.sp)
            }
        }
        item { ComposableSingletonsLauncherActivity.clockGap() }
        TodayItem(tour, blocks, checks)
        // One row per block of today. Each row gets blockMenu and dataVersion, so it can open a
        // menu or trigger a reload.
        items(blocks.size) { i -> LauncherItemsIndexedContent(blocks, checks, blockMenu, dataVersion, ctx)(this, i) }
        // getOrNull turns -1 or a stale index into no menu. The menu appears after all block rows,
        // not under the tapped one.
        blocks.getOrNull(blockMenu.value)?.let { b -> item { BlockMenu(b, blockMenu, section, ctx) } }
        item { ComposableSingletonsLauncherActivity.todayGap() }
        // ── À VENIR : les jours suivants ; un appui ouvre le PLAN ──
        if (upcoming.isNotEmpty()) {
            // The upcoming section appears only if at least one event falls in the next seven
            // days.
            item { ComposableSingletonsLauncherActivity.upcomingHeader() }
            items(upcoming.size) { i -> ItemRow(upcoming, section)(this, i) }
            item { Spacer(Modifier.height(18.dp)) }
        }
        // pkgVersion is passed along, so the widgets section sees each app reload.
        item { with(LauncherScreenItem(ctx, pkgVersion.intValue, showAnkiPicker, editWidget)) { WidgetsSection() } }
        // ── L'ACCUEIL : applis et dossiers épinglés ──
        if (structure.isEmpty()) item { ComposableSingletonsLauncherActivity.noPinnedHint() }
        // The index is part of the key, so two entries with the same pkg and name still get
        // distinct keys.
        items(structure.size, key = lazyKey(LauncherItemKey({ i, o -> i.toString() + (o as JSONObject).optString("pkg") + o.optString("name") }, structure)),
            contentType = LauncherItemContentType(structure)) { i ->
            LauncherItemContent(structure, labelOf, menuFor, pm, ctx, openFolder, layoutVersion)(this, i)
            val o = structure[i]
            // The delete button appears only under the folder that is currently open.
            if (o.optString("type") == "folder" && openFolder.value == o.optString("name"))
                BwButton("Supprimer le dossier", Modifier.padding(start = 14.dp), ghost = true, onClick = RemoveFolder(o.optString("name"), layoutVersion, openFolder))
        }
        item {
            Row(Modifier.fillMaxWidth().padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(newFolder.value, { newFolder.value = it }, Modifier.weight(1f), singleLine = true,
                    placeholder = ComposableSingletonsLauncherActivity.newFolderPlaceholder, colors = bwFieldColors())
                // Adds a folder with the typed name, then clears the field.
                BwButton("+", Modifier.padding(start = 8.dp), outline = true) { launcherScreenAddFolder(layoutVersion, newFolder.value); newFolder.value = "" }
            }
        }
        // Clears the search before opening the drawer, so it always opens on the full list.
        item { BwButton("Apps", Modifier.fillMaxWidth().padding(vertical = 18.dp), outline = true) { query.value = ""; setShowAll(showAll, true) } }
        }
    }
    // Composed after the layers, so the picker draws over them.
    if (showAnkiPicker.value) WidgetPicker(showAnkiPicker)
    // Composed last, so the tour overlay sits above everything, including the picker.
    TourOverlay(tour, dataVersion)
    }
}

// Les clés des pièces ne sont jamais nulles ici ; la liste paresseuse les veut non nulles.
@Suppress("UNCHECKED_CAST")
fun lazyKey(k: (Int) -> Any?) = k as (Int) -> Any

// ── MENU D'UN BLOC : focus sur ce bloc, ou le PLAN pour le changer ──
@Composable
private fun BlockMenu(b: Block, blockMenu: MutableState<Int>, section: MutableState<String?>, ctx: Context) {
    // Menu for one block. Both actions close the menu by setting blockMenu back to -1.
    Column(Modifier.fillMaxWidth().border(1.dp, Bw.g3).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Label(b.name, Bw.white)
        BwButton("Entrer en focus", Modifier.fillMaxWidth()) {
            // Le focus a besoin de l'accès à l'usage et de l'affichage par-dessus (voir MAINTENANT).
            if (hasUsageAccess(ctx) && canOverlay(ctx)) {
                Store.startFocus(b.id)
                ctx.startForegroundService(Intent(ctx, FocusService::class.java))
                ctx.startActivity(Intent(ctx, BlockerActivity::class.java))
            } else Flash.show("Autorise le focus dans LifeOS → MAINTENANT")
            blockMenu.value = -1
        }
        // Closes the menu, then switches the screen to the plan section.
        BwButton("Modifier dans le plan", Modifier.fillMaxWidth(), outline = true) { blockMenu.value = -1; SectionPlanSelect(section)() }
        BwButton("Fermer", ghost = true) { blockMenu.value = -1 }
    }
}

// ── MENU D'UNE APPLI : accueil, dossier, raccourcis ──
@Composable
private fun AppMenu(pkg: String, labelOf: Map<String, String>, structure: List<JSONObject>, menuFor: MutableState<String?>,
                    shortcutsFor: MutableState<String?>, showAll: MutableState<Boolean>, layoutVersion: MutableIntState) {
    val ctx = LocalContext.current
    // An app counts as pinned if a top-level item has its package or it sits in any folder, so the
    // first button removes it from wherever it is.
    val pinned = structure.any { it.optString("pkg") == pkg || pkg in folderApps(it) }
    val folders = structure.filter { it.optString("type") == "folder" }.map { it.optString("name") }
    // Checked once per package, to decide whether to offer the shortcuts button.
    val hasShortcuts = remember(pkg) { shortcutsOf(ctx, pkg).isNotEmpty() }
    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Label((labelOf[pkg] ?: pkg), Bw.white, Modifier.padding(top = 20.dp, bottom = 8.dp))
        // Pinning or unpinning also closes both the menu and the drawer, returning to the home
        // list.
        BwButton(if (pinned) "Retirer de l'accueil" else "Épingler sur l'accueil", Modifier.fillMaxWidth()) {
            launcherScreenPlace(layoutVersion, pkg, null, pin = !pinned)
            setMenuFor(menuFor, null); setShowAll(showAll, false)
        }
        if (folders.isNotEmpty()) Label("Dans un dossier", modifier = Modifier.padding(top = 8.dp))
        folders.forEach { f ->
            BwButton(f, Modifier.fillMaxWidth(), outline = true) {
                // One button per folder; it places the app in that folder.
                launcherScreenPlace(layoutVersion, pkg, f)
                setMenuFor(menuFor, null); setShowAll(showAll, false)
            }
        }
        // Opens the shortcut list and closes this menu, and is offered only when the app has
        // shortcuts.
        if (hasShortcuts) BwButton("Raccourcis", Modifier.fillMaxWidth(), outline = true) { setShortcutsFor(shortcutsFor, pkg); setMenuFor(menuFor, null) }
        BwButton("Fermer", ghost = true) { setMenuFor(menuFor, null) }
    }
}
