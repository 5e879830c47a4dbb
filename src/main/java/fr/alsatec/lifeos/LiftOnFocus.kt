package fr.alsatec.lifeos

import androidx.compose.foundation.relocation.BringIntoViewRequester

import kotlinx.coroutines.delay

// let the keyboard animation settle, then scroll the form into view.
suspend fun liftOnFocus(bringForm: BringIntoViewRequester) {
  // Scrolling before the keyboard settles would measure against the old layout.
  delay(280)
  bringForm.bringIntoView()
}
