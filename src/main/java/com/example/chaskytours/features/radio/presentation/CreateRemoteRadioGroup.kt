/*
 * Sends a new radio channel's details to the server and reduces the outcome to a single true or
 * false for the caller.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log
import com.example.chaskytours.data.remote.ChaskyNetworkClient

suspend fun createRemoteRadioGroup(
    newId: String,
    name: String,
    freq: String,
    area: String,
    pass: String
): Boolean {
    return try {
        // A blank password is sent as null. Returns whether the server saved the channel.
        val response = ChaskyNetworkClient.apiService.createRadioGroup(
            id = newId,
            name = name,
            frequency = freq,
            coverageArea = area,
            password = pass.ifBlank { null }
        )
        // True needs both an HTTP success code and a body whose status equals "success"; a missing
        // body gives false.
        response.isSuccessful && response.body()?.status == "success"
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error creando canal remoto: ${e.message}")
        // Any exception thrown by the call is logged and reported as false instead of reaching the
        // caller.
        false
    }
}
