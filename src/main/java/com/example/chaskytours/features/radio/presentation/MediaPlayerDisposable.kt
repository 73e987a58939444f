/*
 * Ends playback when the owning effect is disposed: the player in the shared state is stopped,
 * then released, then dropped.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * DisposableEffectResult que detiene y libera el MediaPlayer.
 */
internal class MediaPlayerDisposable(
    private val mediaPlayer: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        mediaPlayer.value?.stop()
        mediaPlayer.value?.release()
        // Clearing the state keeps a released player from being used again.
        mediaPlayer.value = null
    }
}
