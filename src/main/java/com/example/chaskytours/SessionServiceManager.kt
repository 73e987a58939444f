/*
 * Decides whether a session needs the radio service, and starts or stops it for MainActivity.
 * setRole records the role to use. startServices checks that role with usesRadio and hands the
 * user to saveSessionAndStartRadio. stopServices stops the radio whatever the role.
 */
package com.example.chaskytours

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService

/**
 * Servicios por usuario de la sesión de [MainActivity]: la radio se inicia para los roles que la
 * usan (conductores y administradores) y se detiene al cerrar sesión.
 */
class SessionServiceManager(private val activity: MainActivity) {

    /**
     * Null until setRole is first called. MainNavHost calls setRole before each startServices.
     */
    private var role: UserRole? = null

    fun setRole(role: UserRole) {
        this.role = role
    }

    fun startServices(user: UserEntity, startRadio: Boolean) {
        // The role set by setRole decides; without one, the user's own role does.
        if (startRadio && usesRadio(role ?: user.role)) {
            saveSessionAndStartRadio(user, activity, activity)
        }
    }

    fun stopServices() {
        ChaskyRadioForegroundService.stopRadioService(activity)
    }

    companion object {
        /** Drivers and admins use the radio; passengers do not. */
        fun usesRadio(role: UserRole): Boolean = role != UserRole.PASSENGER
    }
}
