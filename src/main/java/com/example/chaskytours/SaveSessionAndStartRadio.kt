package com.example.chaskytours

import android.content.Context
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService

/**
 * Guarda la sesión del usuario en las preferencias e inicia el servicio
 * de Foreground de radio para ese usuario.
 */
fun saveSessionAndStartRadio(
    effectiveUser: UserEntity?,
    activity: MainActivity,
    context: Context
) {
    // With a null user nothing happens: no session is saved and the radio service is not started.
    // The session is saved before the service starts.
    effectiveUser?.let { user ->
        activity.userPreferences.saveUserSession(user)
        
        // Inicio del foreground service de radio
        ChaskyRadioForegroundService.startRadioService(
            context,
            "G1",
            "Central Abancay - Flota Principal",
            user.id,
            user.nombre
        )
    }
}
