/*
 * Runs focus mode: checks for usage-stats and overlay permissions, a low-importance notification
 * channel, a blocking screen and a foreground service. While Store reports focus active,
 * FocusService checks every second, on the main thread, which package last came to the foreground
 * and starts BlockerActivity whenever it is another app. BlockerActivity shows the block name, its
 * end time and the stored whys, ignores back during focus, and closes itself once focus is over,
 * as does the service.
 */
package fr.alsatec.lifeos

import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

// ── Mode focus : l'écran bloquant, le service qui le ramène, les permissions ──

// Accès aux statistiques d'usage (pour voir l'app au premier plan).
fun hasUsageAccess(ctx: Context): Boolean =
    (ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        .unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName) == AppOpsManager.MODE_ALLOWED

// Affichage par-dessus les autres apps.
fun canOverlay(ctx: Context): Boolean = Settings.canDrawOverlays(ctx)

object Notifs {
    // This channel id is used by the service's foreground notification, so ensureChannel must run
    // before that notification is built.
    const val CHANNEL = "focus"

    fun ensureChannel(ctx: Context) =
        (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel(CHANNEL, "Focus", NotificationManager.IMPORTANCE_LOW))
}

class BlockerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Store is set up here before any Store call, since the activity can be started by
        // FocusService rather than from inside the app.
        Store.init(this)
        // Pendant le focus, retour ne fait rien.
        onBackPressedDispatcher.addCallback(this) { if (!Store.focusActive()) finish() }
        setContent { BwTheme { BlockerScreen { finish() } } }
    }
}

@Composable
fun BlockerScreen(onEnd: () -> Unit) {
    // L'écran se ferme de lui-même à la fin du focus.
    LaunchedEffect(Unit) { while (Store.focusActive()) delay(1000); onEnd() }
    val b = Store.focusBlock()
    val whys = Store.whys()
    LazyColumn {
        item {
            Column(Modifier.padding(20.dp)) {
                Spacer(Modifier.height(20.dp))
                Label("Focus")
                Spacer(Modifier.height(12.dp))
                Text((b?.name ?: "Focus").uppercase(), color = Bw.white, fontSize = 32.sp, fontWeight = FontWeight.Black, lineHeight = 34.sp)
                Spacer(Modifier.height(8.dp))
                // The end time in milliseconds is shown as hours and minutes, like "14h30".
                Text("Jusqu'à " + SimpleDateFormat("HH'h'mm", Locale.FRANCE).format(Date(Store.focusEnd())), color = Bw.g5, fontSize = 12.sp, letterSpacing = 2.sp)
                Spacer(Modifier.height(20.dp))
                Label("Pourquoi")
            }
        }
        if (whys.isEmpty()) item { ComposableSingletonsBlockerActivity.emptyWhys() }
        else items(whys.size) { WhyItemView(whys[it]) }
    }
}

// Service au premier plan : tant que le focus dure, toute autre app vue au premier plan
// ramène l'écran bloquant ; il s'arrête à la fin du focus.
class FocusService : Service() {
    /**
     * Bound to the main looper, so every tick and startActivity runs on the main thread.
     */
    private val h = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Stops the service and returns without reposting, which ends the polling loop.
            if (!Store.focusActive()) { stopSelf(); return }
            // A null result (no app resumed in the window) starts nothing; neither does this app
            // itself.
            if (foreground()?.let { it != packageName } == true)
                startActivity(Intent(this@FocusService, BlockerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Reposts itself, giving one check per second until focus ends.
            h.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Store.init(this)
        Notifs.ensureChannel(this)
        // The notification text falls back to empty when there is no focus block.
        startForeground(1, Notification.Builder(this, Notifs.CHANNEL).setSmallIcon(R.drawable.ic_launcher_fg)
            .setContentTitle("Focus").setContentText(Store.focusBlock()?.name ?: "").setOngoing(true).build())
        // Removing first means a repeated start restarts one loop instead of running two.
        h.removeCallbacks(tick)
        h.post(tick)
        // START_STICKY lets the system restart the service after it is killed; the next
        // onStartCommand sets Store up again and resumes the loop.
        return START_STICKY
    }

    override fun onDestroy() { h.removeCallbacks(tick); super.onDestroy() }

    // Le dernier paquet passé au premier plan ces dix dernières secondes.
    private fun foreground(): String? {
        val now = System.currentTimeMillis()
        // Needs usage access (see hasUsageAccess); only the last 10 seconds are read.
        val ev = (getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).queryEvents(now - 10_000, now)
        val e = UsageEvents.Event()
        var last: String? = null
        // One Event object is reused for each read, and the last resume wins; an app resumed 15
        // seconds ago and still open yields null.
        while (ev.hasNextEvent()) { ev.getNextEvent(e); if (e.eventType == UsageEvents.Event.ACTIVITY_RESUMED) last = e.packageName }
        return last
    }
}
