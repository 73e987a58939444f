/*
 * When a voice clip finishes playing, clears the playing-message id, releases the stored player
 * and empties its shared state.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

class VoicePlayerCompletionListener(
    private val mediaPlayer: MediaPlayer,
    private val playingMsgId: MutableState<String?>,
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        playingMsgId.value = null
        // This releases the player passed in at construction, not the callback's player argument.
        mediaPlayer.release()
        mediaPlayerState.value = null
    }
}
