/*
 * Sends a password recovery request for the trimmed email to Supa.
 */
package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

class ForgotPasswordAction(private val email: MutableState<String>) {
    suspend operator fun invoke() { Supa.recover(email.value.trim()) }
}
