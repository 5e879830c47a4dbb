/*
 * Releases the wrapped MediaPlayer when a Compose disposable effect ends, and ignores any
 * exception thrown by release.
 */
package fr.alsatec.lifeos

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult

class AudioPlayerDisposable(private val player: MediaPlayer) : DisposableEffectResult {
    override fun dispose() { try { player.release() } catch (e: Exception) { } }
}
