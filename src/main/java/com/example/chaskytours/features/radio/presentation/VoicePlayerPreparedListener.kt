/*
 * Starts playback of the given player as soon as it reports being prepared.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer

class VoicePlayerPreparedListener(
    private val mediaPlayer: MediaPlayer
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        mediaPlayer.start()
    }
}
