/*
 * Handles a picked media uri by storing a JSON entry with the given type and uri, then calling
 * onChange.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.net.Uri
import org.json.JSONObject

internal class WhyPickMediaCallback(
    private val ctx: Context,
    private val type: String,
    private val onChange: () -> Unit,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null uri stores nothing and skips onChange.
        uri ?: return
        ctx.contentResolver.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val item = JSONObject().put("type", type).put("uri", uri.toString())
        Store.addWhy(item)
        onChange()
    }
}
