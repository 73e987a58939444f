/*
 * Stops the emergency alert sound first, then tells the dismissal listener, if one is set, that
 * the SOS was dismissed.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.ui.audio.AudioAlertManager

internal class RadioStreamManagerStartListeningLoopDismissed(
    private val audioAlertManager: AudioAlertManager
) {
    suspend fun run() {
        audioAlertManager.stopEmergencyAlert()
        RadioStreamManager.onEmergencySosDismissed?.invoke()
    }
}
