package com.example.chaskytours.domain.models

/**
 * Entries are listed in the order a trip moves through, ending with the two outcomes COMPLETED and
 * CANCELLED.
 */
enum class TripStatus {
    IDLE,               // Estado inicial
    REQUESTING,         // Solicitando el viaje
    FARE_OFFERED,       // Pasajero ofertó su tarifa
    MOVING_TO_PICKUP,   // Conductor en camino al punto de partida
    ARRIVED_PICKUP,     // Conductor arribó al punto de partida
    IN_PROGRESS,        // Recorrido en marcha
    ARRIVED_DESTINATION,// Llegó al destino
    COMPLETED,          // Viaje completado
    CANCELLED           // Viaje cancelado
}
