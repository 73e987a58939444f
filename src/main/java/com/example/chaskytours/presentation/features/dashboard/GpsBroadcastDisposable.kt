package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.runtime.DisposableEffectResult

import com.example.chaskytours.core.maps.AbancayGPSManager

/* Detiene la transmisión GPS cuando el efecto sale de la composición. */
class GpsBroadcastDisposable(
    private val gpsManager: AbancayGPSManager,
) : DisposableEffectResult {
    /**
     * Called when the effect leaves the composition or its keys change. GPS broadcasting then
     * stops together with the screen.
     */
    override fun dispose() {
        gpsManager.stopBroadcasting()
    }
}
