/*
 * Suspending wrapper that returns the display URI MediaSync computes for an attachment, or null.
 */
package fr.alsatec.lifeos

import android.content.Context

import org.json.JSONObject

suspend fun resolveRemoteAttachment(ctx: Context, att: JSONObject): String? {
    return MediaSync.displayUri(ctx, att)
}
