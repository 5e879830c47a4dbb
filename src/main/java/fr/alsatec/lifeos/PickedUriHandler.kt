/*
 * Takes a URI from a picker, tries to keep long-term read access to it, and records its string
 * form as an attachment of the given type in the shared attachments state; a null URI is ignored.
 */
package fr.alsatec.lifeos

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Handles a URI picked from the gallery and adds it as an attachment.
internal class PickedUriHandler(
    private val ctx: Context,
    private val type: String,
    private val attachments: MutableState<List<JSONObject>>,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) {
            try {
                // Persisting the read grant lets the stored URI string be opened later; if the
                // provider offers no persistable grant the call throws, and the error is swallowed
                // so the attachment is still added.
                ctx.contentResolver.takePersistableUriPermission(
                    uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (e: Exception) {}
            addAttachment(attachments, type, uri.toString())
        }
    }
}
