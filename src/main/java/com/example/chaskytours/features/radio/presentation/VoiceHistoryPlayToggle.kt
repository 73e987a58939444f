/*
 * Stops the current voice message and, when a different message was tapped, streams its audio in a
 * new MediaPlayer. mediaPlayerState and playingMsgIdState hold the one active player and its
 * message id. Both are cleared before any new player is built, so at most one player is held at a
 * time. Preparation runs asynchronously, and the prepared, completion and error listeners get the
 * new player.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.local.RadioMessage

/**
 * Toggles playback of a voice-history message in `VoiceHistoryModal`.
 */
internal class VoiceHistoryPlayToggle(
    private val isPlayingThis: Boolean,
    private val msg: RadioMessage,
    private val mediaPlayerState: MutableState<MediaPlayer?>,
    private val playingMsgIdState: MutableState<String?>,
) : Function0<Unit> {
    public override fun invoke() {
        // isPlayingThis is fixed when the toggle is built, so tapping the message already playing
        // only stops it.
        if (isPlayingThis) {
            // Si se ubica el mismo elemento que se está escuchando, manejamos el stop
            mediaPlayerState.value?.stop()
            mediaPlayerState.value?.release()
            mediaPlayerState.value = null
            playingMsgIdState.value = null
        } else {
            // Detener y liberar cualquier otro reproductor existente
            mediaPlayerState.value?.stop()
            mediaPlayerState.value?.release()
            mediaPlayerState.value = null
            playingMsgIdState.value = null

            // With a blank URL, nothing plays and both states stay cleared.
            if (msg.audioUrl.isNotBlank()) {
                // Kept outside the try, so a failing setup call releases the new player.
                var newPlayer: MediaPlayer? = null
                try {
                    val mp = MediaPlayer().also { newPlayer = it }
                    mp.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )
                    mp.setDataSource(msg.audioUrl)
                    mp.prepareAsync()
                    mp.setOnPreparedListener(
                        VoicePlayerPreparedListener(mediaPlayer = mp)
                    )
                    mp.setOnCompletionListener(
                        VoicePlayerCompletionListener(
                            mediaPlayer = mp,
                            playingMsgId = playingMsgIdState,
                            mediaPlayerState = mediaPlayerState
                        )
                    )
                    // Returning true marks the error as handled, so MediaPlayer does not then call
                    // the completion listener.
                    mp.setOnErrorListener { _, _, _ ->
                        playingMsgIdState.value = null
                        mp.release()
                        mediaPlayerState.value = null
                        true
                    }
                    // The shared state is only set after every setup call has succeeded, so an
                    // exception leaves both states null.
                    mediaPlayerState.value = mp
                    playingMsgIdState.value = msg.id
                } catch (e: Exception) {
                    e.printStackTrace()
                    // newPlayer is non-null here once the constructor has returned, even if a
                    // later setup call threw.
                    newPlayer?.release()
                    playingMsgIdState.value = null
                }
            }
        }
    }
}
