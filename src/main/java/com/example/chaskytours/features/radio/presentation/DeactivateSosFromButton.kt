/*
 * Turns off the SOS raised by one driver, found by user id rather than by alert id, then clears
 * the active flag and stops the alarm audio.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.ui.audio.AudioAlertManager

suspend fun deactivateSosFromButton(
    effectiveUserId: String,
    audioAlertManager: AudioAlertManager,
    isSosActive: MutableState<Boolean>
) {
    try {
        ChaskyNetworkClient.apiService.dismissEmergencySos(
            driverId = effectiveUserId
        )
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error desactivando SOS: ${e.message}")
    }
    // Reached whether the server call succeeded, failed or threw, so local state is reset either
    // way.
    isSosActive.value = false
    audioAlertManager.stopEmergencyAlert()
}
