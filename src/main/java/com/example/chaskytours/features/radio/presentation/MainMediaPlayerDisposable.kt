/*
 * Compose effect cleanup that stops and releases the main media player held in shared state, if
 * there is one, and then empties that state.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class MainMediaPlayerDisposable(
    private val mainMediaPlayerState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        mainMediaPlayerState.value?.apply {
            stop()
            release()
        }
        // Clearing the state afterwards keeps other readers from using a player that has already
        // been released.
        mainMediaPlayerState.value = null
    }
}
