/*
 * Releases the wrapped MediaRecorder when a Compose disposable effect ends; any exception thrown
 * by release is caught and ignored.
 */
package fr.alsatec.lifeos

import android.media.MediaRecorder

import androidx.compose.runtime.DisposableEffectResult

// ── Enregistrement audio in-app ───────────────────────────────────────────
class AudioRecorderDisposable(private val recorder: MediaRecorder) : DisposableEffectResult {
    override fun dispose() { try { recorder.release() } catch (e: Exception) { } }
}
