/*
 * Signs up or signs in with Supa, depending on the signup flag. The email is trimmed, but the
 * password is passed unchanged.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class SubmitSessionAction(
    private val signup: Boolean,
    private val email: MutableState<String>,
    private val pass: MutableState<String>
) {
    suspend operator fun invoke(): Supa.Session =
        if (signup) Supa.signUp(email.value.trim(), pass.value)
        else Supa.signIn(email.value.trim(), pass.value)
}
