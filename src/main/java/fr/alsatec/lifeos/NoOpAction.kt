/*
 * Shared callback for places that need an action doing nothing.
 */
package fr.alsatec.lifeos

val NoOpAction: () -> Unit = { }
