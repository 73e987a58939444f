package com.example.chaskytours.features.trip.presentation

import com.example.chaskytours.data.local.entities.TripEntity

/**
 * Trip lifecycle in order; each data state carries the trip as it stood at that step.
 */
sealed class TripState {
    object Idle : TripState()
    object Searching : TripState() // Looking for driver
    /**
     * TripViewModel sets proposedFare equal to trip.amount.
     */
    data class FareProposed(val trip: TripEntity, val proposedFare: Double) : TripState()

    data class MovingToPickUp(val trip: TripEntity) : TripState() // Driver coming to user
    data class ArrivedAtPickUp(val trip: TripEntity) : TripState()
    data class InProgress(val trip: TripEntity) : TripState() // Driving to destination
    data class ArrivedAtDestination(val trip: TripEntity) : TripState()

    data class AwaitingRating(val trip: TripEntity) : TripState() // Waiting for passenger to rate
    data class Completed(val trip: TripEntity) : TripState()
}
