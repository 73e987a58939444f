/*
 * Raises an SOS for the driver: marks a send in progress, posts the driver's details to the
 * server, and on a confirmed success flags the SOS as active and plays the siren with a spoken
 * alert.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.ui.audio.AudioAlertManager

suspend fun triggerSosAlert(
    effectiveUserId: String,
    effectiveDriverName: String,
    effectivePhone: String,
    effectivePlate: String,
    audioAlertManager: AudioAlertManager,
    isSendingSos: MutableState<Boolean>,
    isSosActive: MutableState<Boolean>
) {
    // Set first so the UI can show progress; the finally block clears it on every path, including
    // thrown errors.
    isSendingSos.value = true
    try {
        // The coordinates are fixed literals, so every alert carries the same position whatever
        // the device's location.
        val res = ChaskyNetworkClient.apiService.triggerEmergencySos(
            driverId = effectiveUserId,
            driverName = effectiveDriverName,
            driverPhone = effectivePhone,
            driverPlate = effectivePlate,
            lat = -13.636,
            lng = -72.881
        )
        // Any other response leaves isSosActive unchanged, plays no sound and logs nothing.
        if (res.isSuccessful && res.body()?.status == "success") {
            isSosActive.value = true
            audioAlertManager.playEmergencySirenAndVoice(effectiveDriverName, effectivePlate)
        }
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error trigger SOS: ${e.message}")
    } finally {
        isSendingSos.value = false
    }
}
