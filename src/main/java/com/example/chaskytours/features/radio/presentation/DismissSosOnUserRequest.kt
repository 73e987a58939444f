/*
 * Does the same steps as deactivateSosFromButton: dismiss by driver id, then clear the active flag
 * and stop the alarm; only the logged message differs.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.ui.audio.AudioAlertManager

suspend fun dismissSosOnUserRequest(
    effectiveUserId: String,
    audioAlertManager: AudioAlertManager,
    isSosActive: MutableState<Boolean>
) {
    try {
        ChaskyNetworkClient.apiService.dismissEmergencySos(
            driverId = effectiveUserId
        )
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error dismiss SOS: ${e.message}")
    }
    isSosActive.value = false
    audioAlertManager.stopEmergencyAlert()
}
