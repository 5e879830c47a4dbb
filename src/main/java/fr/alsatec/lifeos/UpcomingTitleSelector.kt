/*
 * Sort key read from the "t" field with optString, so a missing field still compares.
 */
package fr.alsatec.lifeos

import org.json.JSONObject

internal object UpcomingTitleSelector : (JSONObject) -> Comparable<*> {
    override fun invoke(it: JSONObject): Comparable<*> = it.optString("t")
}
