package com.example.chaskytours.presentation.features.home

import com.example.chaskytours.domain.models.Trip

/**
 * Holds at most one trip. Idle means no trip is held.
 */
sealed class HomeUIState {
    object Idle : HomeUIState()          // Esperando pedidos
    data class OnTrip(val trip: Trip) : HomeUIState()   // Con un viaje asignado
}
