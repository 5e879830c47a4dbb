/*
 * Store keeps every piece of local data as strings in the "lifeos" preferences, mostly JSON arrays
 * under prefixed keys, and init must run before any other call. Writes through putRaw stamp
 * "modified" when the key starts with a SYNCED prefix. The focus, session and sync-date writes go
 * straight to the editor and never stamp it. The list helpers read the whole array, change it in
 * memory and write the whole array back, so each change rewrites its key. exportData and
 * importData move exactly the keys that match the SYNCED prefixes.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

// Toutes les données de l'appareil, dans les préférences "lifeos".
// Les clés synchronisées (plans, coches, quotas, événements, pourquoi, notes) marquent
// "modified" à chaque écriture ; Supa s'en sert pour décider qui est le plus récent.
object Store {
    private lateinit var app: Context
    /**
     * These are lateinit: any call before init throws UninitializedPropertyAccessException.
     */
    private lateinit var p: SharedPreferences
    /**
     * The match is a prefix match, so "plan:" and "checks:" cover one key per day, and any key
     * that starts with "notes" or "goals" also counts.
     */
    private val SYNCED = listOf("plan:", "checks:", "goals", "events", "whys", "notes")

    fun init(ctx: Context) {
        // A second init with the same application context does nothing; a different one replaces
        // both fields.
        if (::app.isInitialized && app === ctx.applicationContext) return
        app = ctx.applicationContext
        p = app.getSharedPreferences("lifeos", Context.MODE_PRIVATE)
    }

    /**
     * The offset counts days from now, so 1 is tomorrow; Calendar carries it across month and year
     * ends.
     */
    fun dateKey(offset: Int): String = keyOf(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) })

    fun raw(k: String): String? = p.getString(k, null)

    fun putRaw(k: String, v: String) {
        // The value and the timestamp share one editor, so a single apply writes both.
        val e = p.edit().putString(k, v)
        if (SYNCED.any { k.startsWith(it) }) e.putLong("modified", System.currentTimeMillis())
        e.apply()
    }

    fun list(k: String): List<JSONObject> = JSONArray(raw(k) ?: "[]").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun putList(k: String, l: List<JSONObject>) = putRaw(k, JSONArray(l).toString())

    // ── Blocs : plan daté ("2026-12-12") ou plan type ("lundi") ──
    fun hasBlocks(key: String): Boolean = p.contains("plan:$key")

    /**
     * Missing fields fall back to opt defaults: an empty string, or false for "nn".
     */
    fun blocks(key: String): List<Block> = list("plan:$key").map {
        Block(it.optString("time"), it.optString("name"), it.optString("hat"), it.optBoolean("nn"), it.optString("id"))
    }

    /**
     * An empty list is also stored, so hasBlocks becomes true for that key.
     */
    fun saveBlocks(key: String, blocks: List<Block>) = putList("plan:$key", blocks.map {
        JSONObject().put("time", it.time).put("name", it.name).put("hat", it.hat).put("nn", it.nn).put("id", it.id)
    })

    // Le plan d'une date prime sur le plan type de son jour.
    fun dayBlocks(offset: Int): List<Block> =
        dateKey(offset).let { if (hasBlocks(it)) blocks(it) else Schedule.blocksFor(Schedule.dayNameFor(offset)) }

    // ── Coches du jour ──
    fun checks(date: String = dateKey(0)): Set<String> = JSONArray(raw("checks:$date") ?: "[]").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }

    /**
     * Set arithmetic makes a repeated check or uncheck a no-op; only today's key is written.
     */
    fun setCheck(id: String, done: Boolean) {
        val now = checks()
        putRaw("checks:${dateKey(0)}", JSONArray(if (done) now + id else now - id).toString())
    }

    // ── Focus : le bloc choisi et l'heure de sa fin, aujourd'hui ──
    fun startFocus(blockId: String) {
        // Returns silently if the block is not in today's plan or its time has no readable hour.
        val b = dayBlocks(0).firstOrNull { it.id == blockId } ?: return
        val end = Schedule.span(b.time)?.second ?: return
        // A block end of 600 minutes ("…–10h00") gives today at 10:00:00.000.
        val c = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, end / 60); set(Calendar.MINUTE, end % 60); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        p.edit().putString("focus_id", blockId).putLong("focus_end", c.timeInMillis).apply()
    }

    /**
     * It is 0 when focus was never started, so focusActive is false.
     */
    fun focusEnd(): Long = p.getLong("focus_end", 0L)

    fun focusActive(): Boolean = System.currentTimeMillis() < focusEnd()

    fun focusBlock(): Block? = dayBlocks(0).firstOrNull { it.id == raw("focus_id") }

    // ── Quotas de la semaine ──
    fun goals(): List<Goal> = list("goals").map { Goal(it.optString("name"), it.optInt("quota"), it.optString("unit")) }

    /**
     * Each goal is written with its name, quota and unit.
     */
    fun savePlan(goals: List<Goal>) = putList("goals", goals.map { JSONObject().put("name", it.name).put("quota", it.quota).put("unit", it.unit) })

    // ── Événements de l'agenda ──
    fun events(): List<JSONObject> = list("events")

    private fun event(id: Long, d: String, t: String, n: String, nn: Boolean, rec: String, ri: Int, rd: String) =
        JSONObject().put("id", id).put("d", d).put("t", t).put("n", n).put("nn", nn).put("rec", rec).put("ri", ri).put("rd", rd)

    fun addEvent(d: String, t: String, n: String, nn: Boolean, rec: String, ri: Int, rd: String) {
        val l = events()
        // The id is the current time in ms, unless the largest existing id is at least that; for
        // example, an existing 1000 with a time of 1000 gives 1001, so two adds in the same
        // millisecond still get distinct ids.
        val id = maxOf(System.currentTimeMillis(), (l.maxOfOrNull { it.optLong("id") } ?: 0L) + 1)
        putList("events", l + event(id, d, t, n, nn, rec, ri, rd))
    }

    // Les dates sautées ("ex") de la série sont gardées.
    fun updateEvent(id: Long, d: String, t: String, n: String, nn: Boolean, rec: String, ri: Int, rd: String) =
        putList("events", events().map { e ->
            if (e.optLong("id") != id) e else event(id, d, t, n, nn, rec, ri, rd).also { it.putOpt("ex", e.optJSONArray("ex")) }
        })

    /**
     * This removes every event whose id matches.
     */
    fun removeEvent(id: Long) = putList("events", events().filter { it.optLong("id") != id })

    // Saute une date d'une série : elle va dans ses "ex".
    fun skipEvent(id: Long, date: String) = putList("events", events().map { e ->
        if (e.optLong("id") != id) e else e.put("ex", (e.optJSONArray("ex") ?: JSONArray()).put(date))
    })

    // ── Calendriers du téléphone affichés ──
    fun calendars(): Set<String> = JSONArray(raw("cals") ?: "[]").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }

    /**
     * The id is added if absent and removed if present; "cals" is not a SYNCED prefix, so
     * "modified" is not touched.
     */
    fun toggleCalendar(id: String) = calendars().let { putRaw("cals", JSONArray(if (id in it) it - id else it + id).toString()) }

    // ── POURQUOI ──
    fun whys(): List<JSONObject> = list("whys")

    fun addWhy(item: JSONObject) = putList("whys", whys() + item)

    /**
     * An index out of range leaves the list unchanged, but it is still rewritten.
     */
    fun removeWhy(index: Int) = putList("whys", whys().filterIndexed { i, _ -> i != index })

    // ── Widgets du launcher : {id, c, r, w, h} ──
    fun widgets(): List<JSONObject> = list("widgets")

    fun saveWidgets(l: List<JSONObject>) = putList("widgets", l)

    // ── Session Supabase ──
    fun session(): Supa.Session? = raw("session")?.let { JSONObject(it) }?.let {
        // getString throws when "userId" or "access" is missing; the email may be absent.
        Supa.Session(it.getString("userId"), it.getString("access"), it.optString("email"))
    }

    fun saveSession(s: Supa.Session) = putRaw("session", JSONObject().put("userId", s.userId).put("access", s.access).put("email", s.email).toString())

    /**
     * The synced data and "modified" stay in place, while the "synced" date returns to 0.
     */
    fun clearSession() = p.edit().remove("session").remove("synced").apply()

    // ── Synchronisation : les données synchronisées et leurs dates ──
    fun modified(): Long = p.getLong("modified", 0L)

    fun synced(): Long = p.getLong("synced", 0L)

    fun markSynced(at: Long) = p.edit().putLong("synced", at).apply()

    /**
     * Only String values under SYNCED prefixes are exported, so numbers such as "modified" and
     * other keys stay local.
     */
    fun exportData(): JSONObject = JSONObject().also { o ->
        p.all.forEach { (k, v) -> if (v is String && SYNCED.any { k.startsWith(it) }) o.put(k, v) }
    }

    // Remplace les données synchronisées par celles reçues, datées de `at`.
    fun importData(o: JSONObject, at: Long) {
        val e = p.edit()
        // Local synced keys are removed first, so any key absent from o is deleted; the removals
        // and puts go through one editor.
        p.all.keys.filter { k -> SYNCED.any { k.startsWith(it) } }.forEach { e.remove(it) }
        o.keys().forEach { e.putString(it, o.getString(it)) }
        // Both dates are set to at, so afterwards modified equals synced.
        e.putLong("modified", at).putLong("synced", at).apply()
    }
}
