/*
 * Parses a JSON array string into a list of its object elements.
 */
package fr.alsatec.lifeos

import org.json.JSONArray
import org.json.JSONObject

internal object JsonListDecoder : (String) -> List<JSONObject> {
    override fun invoke(s: String): List<JSONObject> = try {
        val array = JSONArray(s)
        (0 until array.length()).map { array.getJSONObject(it) }
    } catch (e: Exception) {
        // Any parse error, or any element that is not an object, discards the whole list.
        emptyList()
    }
}
