/*
 * Runs Supa.adoptRemote and passes its Boolean result back to the caller.
 */
package fr.alsatec.lifeos

class SubmitAuthAction {
    suspend operator fun invoke(): Boolean = Supa.adoptRemote()
}
