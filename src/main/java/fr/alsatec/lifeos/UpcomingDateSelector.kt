/*
 * Sort key read from the "d" field with optString, so a missing field still compares.
 */
package fr.alsatec.lifeos

import org.json.JSONObject

internal object UpcomingDateSelector : (JSONObject) -> Comparable<*> {
    override fun invoke(it: JSONObject): Comparable<*> = it.optString("d")
}
