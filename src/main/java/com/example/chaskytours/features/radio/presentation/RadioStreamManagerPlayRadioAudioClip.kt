/*
 * Plays one incoming voice clip from a URL while keeping the radio's shared playback state in
 * `RadioStreamManager` consistent. `run` takes a timed wake lock and raises a low media volume. It
 * then stops the previous `activeMediaPlayer`, reports that a clip is being received, and plays
 * the start beep. Next it builds a new player, prepares it asynchronously and stores it as the
 * active one. Every way out ends the same: the completion listener, the error listener or the
 * outer catch reports receiving as false and releases the player and wake lock.
 */
package com.example.chaskytours.features.radio.presentation

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.PowerManager
import android.util.Log
import com.example.chaskytours.ui.audio.AudioAlertManager
import kotlinx.coroutines.delay

internal class RadioStreamManagerPlayRadioAudioClip(
    private val context: Context,
    private val senderName: String,
    private val audioAlertManager: AudioAlertManager,
    private val audioUrl: String
) {
    suspend fun run() {
        // The wake lock outlives `run`, since only the listeners or the catch below release it.
        // The 15000 ms timeout in `acquire` frees it anyway if none of them fires.
        var playbackWakeLock: PowerManager.WakeLock? = null
        // The new player until it becomes the active one; a failure before that releases it.
        var newPlayer: MediaPlayer? = null
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            playbackWakeLock = powerManager?.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "ChaskyRadio:AudioPlay"
            )
            playbackWakeLock?.acquire(15000L)

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.mode = AudioManager.MODE_NORMAL

            // Raise the media volume when it is below half of the maximum
            val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 15
            val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 10
            // Integer division sets the threshold. With max 15 and current 6, the check is 6 < 7,
            // so the volume becomes (15 * 0.85).toInt() = 12. Without an AudioManager the
            // fallbacks give 10 < 7, so nothing changes.
            if (currentVolume < maxVolume / 2) {
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    (maxVolume * 0.85).toInt(),
                    0
                )
            }

            // The old player must be stopped and released before the new one replaces it. This
            // keeps only one clip playing, and errors from a player already released are ignored.
            try {
                RadioStreamManager.activeMediaPlayer?.let {
                    if (it.isPlaying) it.stop()
                    it.release()
                }
            } catch (e: Exception) {
            }
            RadioStreamManager.activeMediaPlayer = null

            RadioStreamManager.onReceivingStateChanged?.invoke(true, senderName)

            audioAlertManager.playPttStartBeep()
            // Gives the start beep 120 ms before the voice player is created.
            delay(120)

            val player = MediaPlayer().also { newPlayer = it }
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
            player.setAudioAttributes(audioAttributes)
            player.setVolume(1.0f, 1.0f)

            player.setDataSource(audioUrl)
            // Playback starts only after `prepareAsync` finishes, not when `run` returns.
            player.setOnPreparedListener {
                it.start()
                Log.d("RadioPTT", "▶️ Reproduciendo voz en vivo de $senderName")
            }
            // On completion the order is: report that receiving has stopped, free the player,
            // clear the shared reference, play the end chirp, then drop the wake lock.
            player.setOnCompletionListener {
                Log.d("RadioPTT", "⏹️ Transmisión de voz finalizada de $senderName")
                RadioStreamManager.onReceivingStateChanged?.invoke(false, "")
                it.release()
                RadioStreamManager.activeMediaPlayer = null

                audioAlertManager.playPttEndChirp()

                if (playbackWakeLock?.isHeld == true) {
                    playbackWakeLock.release()
                }
            }
            // Undoes the same state as completion but plays no end chirp.
            player.setOnErrorListener { _, what, extra ->
                Log.e("RadioPTT", "❌ Error MediaPlayer: what=$what, extra=$extra, URL: $audioUrl")
                RadioStreamManager.onReceivingStateChanged?.invoke(false, "")
                try {
                    player.release()
                } catch (e: Exception) {
                }
                RadioStreamManager.activeMediaPlayer = null
                if (playbackWakeLock?.isHeld == true) {
                    playbackWakeLock.release()
                }
                false
            }
            player.prepareAsync()
            // The player becomes active before preparation finishes. A later clip can therefore
            // stop and replace it while it is still preparing.
            RadioStreamManager.activeMediaPlayer = player
        } catch (e: Exception) {
            RadioStreamManager.onReceivingStateChanged?.invoke(false, "")
            e.printStackTrace()
            newPlayer?.release()
            if (playbackWakeLock?.isHeld == true) {
                playbackWakeLock.release()
            }
        }
    }
}
