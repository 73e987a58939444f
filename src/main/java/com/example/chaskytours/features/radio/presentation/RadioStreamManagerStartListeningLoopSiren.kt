/*
 * Starts the emergency siren and voice for one alert, handing the alert's driver name and plate to
 * the audio manager to announce.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.ui.audio.AudioAlertManager

internal class RadioStreamManagerStartListeningLoopSiren(
    private val audioAlertManager: AudioAlertManager,
    private val activeAlert: EmergencyAlertEntity
) {
    suspend fun run() {
        audioAlertManager.playEmergencySirenAndVoice(
            activeAlert.driverName,
            activeAlert.driverPlate
        )
    }
}
