package fr.alsatec.lifeos

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

// Où en est la journée, et quand un événement revient.
object Schedule {
    // mode "now" : idx est le bloc en cours ; "next" : le prochain ; "done" : idx = -1.
    data class Current(val mode: String, val idx: Int)

    private val DAYS = listOf("lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche")

    // "09h00–10h00" → minutes du début et de la fin (la fin vaut le début sans seconde heure).
    fun span(time: String): Pair<Int, Int>? {
        /**
         * Only the first and last times count. "09h00–10h00" gives 540 to 600. "9h" gives 540 to
         * 540, an empty span that is never "now".
         */
        val m = Regex("(\\d{1,2})[h:](\\d{2})?").findAll(time).map { it.groupValues[1].toInt() * 60 + (it.groupValues[2].toIntOrNull() ?: 0) }.toList()
        return if (m.isEmpty()) null else m.first() to m.last()
    }

    fun current(blocks: List<Block>, now: Calendar = Calendar.getInstance()): Current {
        val t = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val spans = blocks.map { span(it.time) }
        // The end is exclusive and the first match wins on overlap. A span whose end is before its
        // start, such as one crossing midnight, never matches.
        spans.forEachIndexed { i, s -> if (s != null && t >= s.first && t < s.second) return Current("now", i) }
        // This picks the earliest start after now, whatever the list order. Blocks with no time
        // are skipped.
        val next = spans.withIndex().filter { it.value != null && it.value!!.first > t }.minByOrNull { it.value!!.first }
        return if (next != null) Current("next", next.index) else Current("done", -1)
    }

    // Jour de la semaine en français, aujourd'hui + offset : "lundi"…
    fun dayNameFor(offset: Int): String =
        DAYS[(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.get(Calendar.DAY_OF_WEEK) + 5) % 7]

    // Le plan type de ce jour.
    fun blocksFor(dayName: String): List<Block> = Store.blocks(dayName)

    private fun utc(key: String): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // The key must be yyyy-MM-dd. A malformed key throws instead of returning false.
        time = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(key)!!
    }

    // Lundi = 0.
    private fun weekday(c: Calendar) = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7

    fun eventOccursOn(e: JSONObject, key: String): Boolean {
        val d = e.optString("d")
        // yyyy-MM-dd keys sort the same as strings and as dates. Days before the start date never
        // match.
        if (d.isBlank() || key < d) return false
        val ex = e.optJSONArray("ex")
        if (ex != null && (0 until ex.length()).any { ex.optString(it) == key }) return false
        // Clamped to at least 1, so the modulo below never divides by zero.
        val ri = e.optInt("ri", 1).coerceAtLeast(1)
        val from = utc(d); val to = utc(key)
        // Both dates are UTC midnights, so the difference is a whole number of days with no
        // daylight-saving shift.
        val days = ((to.timeInMillis - from.timeInMillis) / 86_400_000L).toInt()
        return when (e.optString("rec", "none")) {
            "daily" -> days % ri == 0
            "weekly" -> {
                // rd lists weekdays with Monday = 0. If it is empty or unreadable, the start's
                // weekday is used.
                val rd = e.optString("rd").split(",").mapNotNull { it.trim().toIntOrNull() }.ifEmpty { listOf(weekday(from)) }
                // semaines comptées de lundi à lundi
                val weeks = (days + weekday(from) - weekday(to)) / 7
                weekday(to) in rd && weeks % ri == 0
            }
            "monthly" -> {
                val months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH)
                // A start on day 31 never recurs in shorter months.
                to.get(Calendar.DAY_OF_MONTH) == from.get(Calendar.DAY_OF_MONTH) && months % ri == 0
            }
            else -> days == 0
        }
    }
}
