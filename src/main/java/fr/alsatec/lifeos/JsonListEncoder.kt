/*
 * Serializes a list of JSON objects into one JSON array string, keeping list order, which
 * JsonListDecoder can parse back; the SaverScope argument is unused.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.saveable.SaverScope
import org.json.JSONArray
import org.json.JSONObject

internal object JsonListEncoder : (SaverScope, List<JSONObject>) -> String {
    override fun invoke(saverScope: SaverScope, list: List<JSONObject>): String =
        JSONArray().apply { list.forEach { put(it) } }.toString()
}
