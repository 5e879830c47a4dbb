package fr.alsatec.lifeos

import androidx.compose.runtime.MutableState

/** Action pour afficher la section Plan. */
class SectionPlanSelect(private val section: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Repeated calls leave the same value, so taps are idempotent.
        section.value = "plan"
    }
}
