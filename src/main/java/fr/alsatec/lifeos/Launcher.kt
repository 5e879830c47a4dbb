package fr.alsatec.lifeos

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONObject

// ── Le launcher (écran d'accueil) et ses widgets ──
class LauncherActivity : ComponentActivity() {
    lateinit var awm: AppWidgetManager
    lateinit var widgetHost: AppWidgetHost
    // Relu par la grille à chaque ajout, déplacement ou retrait.
    val widgetsVersion = mutableIntStateOf(0)
    private var pendingId = -1
    private var pendingInfo: AppWidgetProviderInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Store.init(this)
        awm = AppWidgetManager.getInstance(this)
        widgetHost = AppWidgetHost(this, HOST_ID)
        setContent { BwTheme { (ComposableSingletonsLauncherActivity.lambda1 as @Composable () -> Unit)() } }
    }

    override fun onStart() { super.onStart(); widgetHost.startListening() }

    override fun onStop() { super.onStop(); widgetHost.stopListening() }

    // Alloue un id, le lie au fournisseur (ou demande la permission), configure, puis place.
    fun addWidget(info: AppWidgetProviderInfo) {
        val id = widgetHost.allocateAppWidgetId()
        pendingId = id; pendingInfo = info
        if (awm.bindAppWidgetIdIfAllowed(id, info.provider)) configure(id, info)
        else @Suppress("DEPRECATION") startActivityForResult(Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), REQ_BIND)
    }

    private fun configure(id: Int, info: AppWidgetProviderInfo) {
        if (info.configure != null) widgetHost.startAppWidgetConfigureActivityForResult(this, id, 0, REQ_CONFIGURE, null)
        else place(id, info)
    }

    @Deprecated("startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
        val info = pendingInfo ?: return
        if (resultCode != Activity.RESULT_OK) { widgetHost.deleteAppWidgetId(pendingId); pendingInfo = null; return }
        if (requestCode == REQ_BIND) configure(pendingId, info) else place(pendingId, info)
    }

    // Sur la première rangée libre, à la taille minimale du widget en cellules.
    private fun place(id: Int, info: AppWidgetProviderInfo) {
        pendingInfo = null
        val dp = resources.displayMetrics.density
        val w = (info.minWidth / dp / 90f + 0.999f).toInt().coerceIn(1, 4)
        val h = (info.minHeight / dp / 92f + 0.999f).toInt().coerceIn(1, 3)
        val all = Store.widgets()
        val row = all.maxOfOrNull { it.optInt("r") + it.optInt("h", 1) } ?: 0
        Store.saveWidgets(all + JSONObject().put("id", id).put("c", 0).put("r", row).put("w", w).put("h", h))
        widgetsVersion.intValue++
    }

    // d = (colonne, rangée, largeur, hauteur) ; le widget reste dans la grille de 4 colonnes.
    fun moveWidget(id: Int, vararg d: Int) {
        Store.saveWidgets(Store.widgets().map { o ->
            if (o.optInt("id") != id) o else {
                val w = (o.optInt("w", 1) + d[2]).coerceIn(1, 4)
                o.put("w", w).put("h", (o.optInt("h", 1) + d[3]).coerceAtLeast(1))
                    .put("c", (o.optInt("c") + d[0]).coerceIn(0, 4 - w)).put("r", (o.optInt("r") + d[1]).coerceAtLeast(0))
            }
        })
        widgetsVersion.intValue++
    }

    fun deleteWidget(id: Int?) {
        id ?: return
        widgetHost.deleteAppWidgetId(id)
        Store.saveWidgets(Store.widgets().filter { it.optInt("id") != id })
        widgetsVersion.intValue++
    }

    companion object {
        const val HOST_ID = 1024
        const val REQ_BIND = 11
        const val REQ_CONFIGURE = 12
    }
}

@Composable
fun LauncherScreen() {
    val ctx = LocalContext.current
    val dataVersion = remember { mutableIntStateOf(0) }
    val blockMenu = remember { mutableStateOf(-1) }
    val tour = remember { TourState() }
    val showAnkiPicker = remember { mutableStateOf(false) }
    val editWidget = remember { mutableStateOf<Int?>(null) }
    val v = dataVersion.intValue
    val blocks = remember(v) { Store.dayBlocks(0) }
    val checks = remember(v) { Store.checks() }
    val now = remember { mutableStateOf(Date()) }
    LaunchedEffect(Unit) { while (true) { delay(15_000); now.value = Date() } }
    Box(Modifier.fillMaxSize()) {
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            // L'horloge : un appui ouvre l'app choisie pour l'horloge.
            Text(SimpleDateFormat("HH:mm", Locale.FRANCE).format(now.value), color = Bw.white, fontSize = 64.sp, fontWeight = FontWeight.Black,
                modifier = Modifier.padding(top = 40.dp).tourAnchor(tour, "clock").combinedClickable(onClick = {
                    Store.raw("clock_shortcut")?.let { launch(ctx.packageManager, ctx, it) }
                }))
            Text(SimpleDateFormat("EEEE d MMMM", Locale.FRANCE).format(now.value).uppercase(), color = Bw.g4, fontSize = 11.sp, letterSpacing = 2.sp)
        }
        item { (ComposableSingletonsLauncherActivity.lambda2 as @Composable () -> Unit)() }
        TodayItem(tour, blocks, checks)
        items(blocks.size) { i -> LauncherItemsIndexedContent(blocks, checks, blockMenu, dataVersion, ctx)(this, i) }
        item { (ComposableSingletonsLauncherActivity.lambda4 as @Composable () -> Unit)() }
        item { with(LauncherScreenItem(ctx, 0, showAnkiPicker, editWidget)) { launcherScreenLambda21() } }
    }
    if (showAnkiPicker.value) WidgetPicker(showAnkiPicker)
    TourOverlay(tour, dataVersion)
    }
}
