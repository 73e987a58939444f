/*
 * Gives an active emergency alert to the SOS-received listener. If no listener is set, nothing
 * happens.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.data.local.EmergencyAlertEntity

internal class RadioStreamManagerStartListeningLoopSos(
    private val activeAlert: EmergencyAlertEntity
) {
    suspend fun run() {
        RadioStreamManager.onEmergencySosReceived?.invoke(activeAlert)
    }
}
