/*
 * Closes one emergency alert by its id: asks the server to dismiss it, then stops the alarm audio
 * and clears the alert held in shared UI state.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.ui.audio.AudioAlertManager

suspend fun closeSosAlert(
    alert: EmergencyAlertEntity,
    audioAlertManager: AudioAlertManager,
    activeSosAlert: MutableState<EmergencyAlertEntity?>
) {
    try {
        ChaskyNetworkClient.apiService.dismissEmergencySos(
            alertId = alert.id
        )
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error cerrando SOS: ${e.message}")
    }
    // This runs even when the server call throws, because the catch only logs, so the local alert
    // always ends.
    audioAlertManager.stopEmergencyAlert()
    activeSosAlert.value = null
}
