/*
 * Compose effect cleanup that nulls all five callback slots on RadioStreamManager, so the manager
 * keeps no handlers from this screen after it leaves.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.runtime.DisposableEffectResult

class RadioStreamCallbacksDisposable : DisposableEffectResult {
    override fun dispose() {
        RadioStreamManager.onNewMessageReceived = null
        RadioStreamManager.onReceivingStateChanged = null
        RadioStreamManager.onEmergencySosReceived = null
        RadioStreamManager.onEmergencySosDismissed = null
        RadioStreamManager.onConnectionStateChanged = null
    }
}
