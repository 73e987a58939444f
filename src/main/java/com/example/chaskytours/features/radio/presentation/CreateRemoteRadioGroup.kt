package com.example.chaskytours.features.radio.presentation

import android.util.Log
import com.example.chaskytours.data.remote.ChaskyNetworkClient

suspend fun createRemoteRadioGroup(
    newId: String,
    name: String,
    freq: String,
    area: String,
    pass: String
) {
    try {
        // A blank password is sent as null; failures are only logged, so callers never see an
        // error.
        ChaskyNetworkClient.apiService.createRadioGroup(
            id = newId,
            name = name,
            frequency = freq,
            coverageArea = area,
            password = pass.ifBlank { null }
        )
    } catch (e: Exception) {
        Log.e("RadioScreen", "Error creando canal remoto: ${e.message}")
    }
}
