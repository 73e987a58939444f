package com.example.chaskytours.presentation.features.dashboard

/**
 * ROL: Definición de Estado de Interfaz (UI State)
 * RESPONSABILIDAD: Modelar los posibles estados visuales del proceso de actualización.
 */

sealed class UpdateState {
    object Idle : UpdateState()             // Estado inactivo (Esperando acción)
    object Loading : UpdateState()          // Estado de carga
    /**
     * Success and Error carry a message. Idle and Loading are shared objects with no data.
     */
    data class Success(val message: String) : UpdateState() // Éxito
    data class Error(val message: String) : UpdateState()   // Fracaso
}
