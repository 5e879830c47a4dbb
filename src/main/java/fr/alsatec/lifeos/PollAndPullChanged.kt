/*
 * Delegates to Supa.pollAndPull and returns its result unchanged.
 */
package fr.alsatec.lifeos

suspend fun pollAndPullChanged(): Boolean = Supa.pollAndPull()
