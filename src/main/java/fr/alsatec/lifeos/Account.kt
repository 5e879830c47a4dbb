/*
 * Shows the account screen: a sign-in or sign-up form when no session is stored, and once signed
 * in, buttons to sync, sign out or delete the account. The session lives in local Compose state
 * seeded from Store, and every login or logout writes Store first and then that state, which is
 * what swaps the two layouts. Network actions go through the local run helper, which owns the busy
 * flag and the error text shown under whichever layout is visible. Deleting takes two steps: the
 * confirmation is opened, then the typed word unlocks a button that hands its states to
 * deleteAccountAction.
 */
package fr.alsatec.lifeos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// ── COMPTE : connexion, synchronisation, suppression du compte ──
@Composable
fun AccountSection(section: MutableState<String?>) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read from Store once and kept by remember, so later changes reach the screen only through
    // this state.
    val session = remember { mutableStateOf(Store.session()) }
    val email = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // True while a run coroutine is working; it disables the sign-in, sign-up, forgot-password and
    // sync buttons.
    val busy = remember { mutableStateOf(false) }
    val askDelete = remember { mutableStateOf(false) }
    val deleteWord = remember { mutableStateOf("") }
    // Kept apart from busy: the delete button is gated only by this flag and the typed word.
    val deleting = remember { mutableStateOf(false) }
    val bringForm = remember { BringIntoViewRequester() }
    // Le clavier couvre le bas de l'écran : le formulaire remonte quand un champ prend le focus.
    val lift = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) scope.launch { liftOnFocus(bringForm) } }

    // Réseau hors du fil principal (les actions passent par Dispatchers.IO) ; l'erreur s'affiche sous le formulaire, ou sous Synchroniser une fois connecté.
    fun run(work: suspend () -> Unit) {
        // Both are set before the coroutine starts, so the buttons are disabled and the old error
        // is gone on the same tap.
        busy.value = true; error.value = null
        scope.launch {
            // Any exception becomes the error text, using its message or "Erreur réseau" when it
            // has none; finally clears busy even on failure, so the buttons come back.
            try { work() } catch (e: Exception) { error.value = e.message ?: "Erreur réseau" } finally { busy.value = false }
        }
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        val s = session.value
        if (s == null) {
            // ── Connexion ou création du compte ──
            Label("Compte")
            Text("Un compte synchronise tes plans, coches, quotas, événements, notes et pourquoi entre tes appareils.",
                color = Bw.g4, fontSize = 12.sp, lineHeight = 18.sp)
            Column(Modifier.bringIntoViewRequester(bringForm), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(email.value, { email.value = it }, lift, singleLine = true, colors = bwFieldColors(),
                    label = ComposableSingletonsMainActivity.emailLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
                OutlinedTextField(pass.value, { pass.value = it }, lift, singleLine = true, colors = bwFieldColors(),
                    label = ComposableSingletonsMainActivity.passwordLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
                error.value?.let { Text(it, color = Bw.white, fontSize = 12.sp) }
                // Two passes draw two buttons: false gives the filled "Se connecter", true the
                // outlined "Créer un compte", and the flag also picks the action inside.
                for (signup in listOf(false, true))
                    BwButton(if (signup) "Créer un compte" else "Se connecter", Modifier.fillMaxWidth(), enabled = !busy.value, outline = signup) {
                        run {
                            // La session d'abord, puis les données du compte remplacent celles de l'appareil.
                            val got = SubmitSessionAction(signup, email, pass)()
                            // The password is cleared only after a session has been obtained and
                            // stored.
                            Store.saveSession(got); session.value = got; pass.value = ""
                            // The returned flag only picks the flash text: true means the
                            // account's data was received.
                            val adopted = SubmitAuthAction()()
                            // Les médias ajoutés avant la connexion partent, puis les données (comme après une modification).
                            pushAsync(ctx)
                            Flash.show(if (adopted) "Données du compte reçues" else "Connecté")
                        }
                    }
                BwButton("Mot de passe oublié", enabled = !busy.value, ghost = true) {
                    // A blank email is rejected locally with an error and no network call.
                    if (email.value.isBlank()) error.value = "Entre ton email d'abord"
                    else run { ForgotPasswordAction(email)(); Flash.show("Email de réinitialisation envoyé") }
                }
            }
        } else {
            // ── Connecté : synchronisation, déconnexion, suppression ──
            Label("Connecté")
            Text(s.email, color = Bw.white, fontSize = 15.sp)
            BwButton("Synchroniser", Modifier.fillMaxWidth(), enabled = !busy.value) {
                // The poll's result only picks the message: true gives "Données reçues", false
                // gives "À jour".
                run { Flash.show(if (pollAndPullChanged()) "Données reçues" else "À jour") }
            }
            error.value?.let { Text(it, color = Bw.white, fontSize = 12.sp) }
            // Not gated by busy, so signing out works even while a sync is running.
            BwButton("Se déconnecter", Modifier.fillMaxWidth(), outline = true) {
                Store.clearSession(); session.value = null
                Flash.show("Déconnecté")
            }
            Spacer(Modifier.height(20.dp))
            Divider()
            // The first tap only opens the confirmation block below; nothing is deleted yet.
            if (!askDelete.value) BwButton("Supprimer le compte", ghost = true) { askDelete.value = true }
            else {
                Text("Le compte et ses données sur le serveur seront supprimés. Tape SUPPRIMER pour confirmer.",
                    color = Bw.g4, fontSize = 12.sp, lineHeight = 18.sp)
                OutlinedTextField(deleteWord.value, { deleteWord.value = it }, Modifier.fillMaxWidth(), singleLine = true, colors = bwFieldColors())
                // The trimmed input must equal "SUPPRIMER" exactly: " SUPPRIMER " enables the
                // button, "supprimer" does not; it stays disabled while a deletion runs.
                BwButton("Supprimer définitivement", Modifier.fillMaxWidth(), enabled = deleteWord.value.trim() == "SUPPRIMER" && !deleting.value) {
                    // Set before launching so a second tap cannot start another deletion.
                    deleting.value = true
                    scope.launch { deleteAccountAction(deleting, askDelete, deleteWord, section) }
                }
                // Clears the typed word too, so reopening the confirmation starts from an empty
                // field.
                BwButton("Annuler", ghost = true) { askDelete.value = false; deleteWord.value = "" }
            }
        }
    }
}
