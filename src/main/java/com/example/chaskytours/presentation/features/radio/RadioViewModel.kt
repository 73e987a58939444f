package com.example.chaskytours.presentation.features.radio

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel para la Radio Premium.
 * Conecta la Interfaz de Usuario (Compose) con el Motor de Streaming (RadioService).
 */
class RadioViewModel : ViewModel() {

    private var controllerFuture: ListenableFuture<MediaController>? = null
    
    // Devuelve el controlador solo si la conexión ya terminó
    private fun getController(): MediaController? {
        // Returns null until the connection finishes, so get() never blocks the caller; a failed
        // connection also gives null, so a tap is ignored instead of throwing.
        return controllerFuture?.takeIf { it.isDone }?.let { runCatching { it.get() }.getOrNull() }
    }

    private val _uiState = MutableStateFlow(RadioUIState.IDLE)
    val uiState: StateFlow<RadioUIState> = _uiState.asStateFlow()

    /**
     * Inicializa la conexión con el Servicio en Segundo Plano.
     */
    fun initController(context: Context) {
        val sessionToken = SessionToken(context, ComponentName(context, RadioService::class.java))
        controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
        // With directExecutor the listener runs on the thread that completes the future. The
        // player listener is attached as soon as the connection is ready.
        controllerFuture?.addListener({
            setupPlayerListener()
        }, MoreExecutors.directExecutor())
    }

    private fun setupPlayerListener() {
        getController()?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                _uiState.value = when (state) {
                    Player.STATE_BUFFERING -> RadioUIState.BUFFERING
                    Player.STATE_READY -> {
                        // READY alone does not mean sound is playing. playWhenReady decides
                        // between PLAYING and PAUSED.
                        if (getController()?.playWhenReady == true) RadioUIState.PLAYING else RadioUIState.PAUSED
                    }
                    else -> RadioUIState.IDLE
                }
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Only a ready player is paused; buffering or ended keeps the state set above.
                if (isPlaying) _uiState.value = RadioUIState.PLAYING
                else if (getController()?.playbackState == Player.STATE_READY) _uiState.value = RadioUIState.PAUSED
            }
        })
    }

    /**
     * Inicia o pausa la emisión de una estación específica.
     */
    fun toggleRadio(url: String) {
        // Taps made before the controller connects are silently ignored.
        val controller = getController() ?: return
        
        if (controller.isPlaying) {
            controller.pause()
        } else {
            // Every start replaces the item with the given URL and prepares it again, even when
            // resuming the same station.
            controller.setMediaItem(MediaItem.fromUri(url))
            controller.prepare()
            controller.play()
        }
    }

    override fun onCleared() {
        // Releasing the future also releases the controller if it has already connected.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        super.onCleared()
    }
}
