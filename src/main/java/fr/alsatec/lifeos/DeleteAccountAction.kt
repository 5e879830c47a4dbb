/*
 * Deletes the user's own account on the IO dispatcher, then resets the busy flag and either clears
 * the session and dialog state or reports failure.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteAccountAction(
    deleting: MutableState<Boolean>,
    askDelete: MutableState<Boolean>,
    deleteWord: MutableState<String>,
    section: MutableState<String?>
) {
    val ok = withContext(Dispatchers.IO) { deleteOwnAccount() }
    // Cleared on both outcomes, so the busy state never stays stuck after a failed deletion.
    deleting.value = false
    if (ok) {
        Store.clearSession(); askDelete.value = false; deleteWord.value = ""
        Flash.show("Compte supprimé")
        section.value = null
    } else Flash.show("Échec de la suppression")
}
