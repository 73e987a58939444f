/*
 * Runs a Media3 service that holds one MediaSession around an ExoPlayer. The session is built in
 * onCreate, given to every connecting controller in onGetSession, and torn down in onDestroy.
 */
package com.example.chaskytours.presentation.features.radio

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Motor de streaming de la radio: una MediaSession con ExoPlayer a la que se conecta
 * RadioViewModel mediante su MediaController.
 */
class RadioService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val player = ExoPlayer.Builder(this).build()
        mediaSession = MediaSession.Builder(this, player).build()
    }

    /**
     * controllerInfo is not checked, so every controller gets the same session, or null once
     * onDestroy has run.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        // The player is released explicitly before the session, because releasing a MediaSession
        // does not release the player it was built with.
        mediaSession?.run {
            player.release()
            release()
        }
        // Clearing the field makes any later onGetSession return null instead of a released
        // session.
        mediaSession = null
        super.onDestroy()
    }
}
