package fr.alsatec.lifeos

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

// Un bloc de la journée : heure "09h00–10h00", nom, casquette, NN = non négociable.
data class Block(val time: String, val name: String, val hat: String, val nn: Boolean = false, val id: String = UUID.randomUUID().toString())

// Un objectif de la semaine : nom, quota et unité.
data class Goal(val name: String, val quota: Int, val unit: String)

// Un trait du dessin libre.
class PenStroke(val points: MutableList<Offset>, val width: Float)

// Une ligne du jour dans le PLAN : un événement à soi ou un rendez-vous du téléphone.
class DayRow(val own: JSONObject?, val ext: CalSync.Event?)

/**
 * Monday comes first. "M" appears twice, so these letters cannot serve as unique keys.
 */
val FR_DAYS = listOf("L", "M", "M", "J", "V", "S", "D")

// Onglets du PLAN : aujourd'hui, demain, puis les sept plans types.
val DAY_TABS = listOf("today" to "AUJ", "tomorrow" to "DEM") +
    listOf("lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche").zip(FR_DAYS)

val TIME_COL = 60.dp

/**
 * Locale.US keeps the digits ASCII, so the keys sort by date when compared as strings.
 */
fun keyOf(c: Calendar): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)

// "2026-12-12" → "sam. 12 déc."
fun frDate(key: String): String = try {
    // A key that fails to parse, or any other error, is returned unchanged.
    SimpleDateFormat("EEE d MMM", Locale.FRANCE).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(key)!!)
} catch (e: Exception) { key }
