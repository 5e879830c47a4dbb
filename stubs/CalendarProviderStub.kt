// STAND-IN, not the phone's calendar provider: a small ContentProvider for tests and tries, to be
// registered under CalendarContract.AUTHORITY (`CalendarProviderStub.register()`). It answers the
// queries CalSync makes from the rows it holds: `calendars` and `instances/when/<begin>/<end>`
// (instances overlapping that range), with a selection of `col = ?` / `col IN (?, …)` joined by AND,
// the asked projection and a sort column. Read-only, data in memory.
package fr.alsatec.lifeos.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import org.robolectric.Robolectric

class CalendarProviderStub : ContentProvider() {
    val calendars = mutableListOf<Map<String, Any?>>()
    val instances = mutableListOf<Map<String, Any?>>()

    fun addCalendar(id: Long, name: String, account: String) {
        calendars += mapOf(Calendars._ID to id, Calendars.CALENDAR_DISPLAY_NAME to name, Calendars.ACCOUNT_NAME to account)
    }

    fun addInstance(calendarId: Long, begin: Long, end: Long, title: String, allDay: Boolean = false) {
        instances += mapOf(Instances.CALENDAR_ID to calendarId, Instances.BEGIN to begin, Instances.END to end,
            Instances.TITLE to title, Instances.ALL_DAY to if (allDay) 1 else 0)
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val path = uri.pathSegments
        var rows: List<Map<String, Any?>> = when {
            path == listOf("calendars") -> calendars
            path.size == 4 && path[0] == "instances" && path[1] == "when" -> {
                val b = path[2].toLong(); val e = path[3].toLong()
                instances.filter { (it[Instances.BEGIN] as Long) <= e && (it[Instances.END] as Long) > b }
            }
            else -> throw IllegalArgumentException("stand-in: unknown uri $uri")
        }
        // sélection : des termes "col = ?" ou "col IN (?, …)" liés par AND, lus avec leurs arguments
        if (!selection.isNullOrBlank()) {
            val left = ArrayDeque((args ?: emptyArray()).toList())
            for (term in selection.split(Regex("\\s+AND\\s+", RegexOption.IGNORE_CASE))) {
                // Only "col = ?" and "col IN (?, …)" terms are accepted; any other selection
                // throws in this stub, unlike the system provider, which takes any SQL selection.
                val m = Regex("\\s*(\\w+)\\s*(?:=\\s*\\?|IN\\s*\\(([?,\\s]*)\\))\\s*", RegexOption.IGNORE_CASE).matchEntire(term)
                    ?: throw IllegalArgumentException("stand-in: unsupported selection $selection")
                val n = if (m.groups[2] == null) 1 else m.groupValues[2].count { it == '?' }
                val wanted = (1..n).map { left.removeFirst() }.toSet()
                rows = rows.filter { it[m.groupValues[1]]?.toString() in wanted }
            }
        }
        // Only the first word of the sort is used, so "DESC" is ignored here, unlike SQL ORDER BY.
        if (!sort.isNullOrBlank()) rows = rows.sortedWith(compareBy { it[sort.trim().split(" ")[0]] as Comparable<*>? })
        val cols = projection ?: rows.firstOrNull()?.keys?.toTypedArray() ?: emptyArray()
        return MatrixCursor(cols).apply { rows.forEach { r -> addRow(cols.map { r[it] }) } }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("read-only stand-in")
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = throw UnsupportedOperationException("read-only stand-in")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        throw UnsupportedOperationException("read-only stand-in")

    companion object {
        fun register(): CalendarProviderStub = Robolectric.setupContentProvider(CalendarProviderStub::class.java, CalendarContract.AUTHORITY)
    }
}
