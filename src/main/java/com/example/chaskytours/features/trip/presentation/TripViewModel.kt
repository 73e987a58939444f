/*
 * Runs a simulated ride as a chain of TripState values in one StateFlow. requestTrip waits two
 * seconds, then proposes a fare for a new trip, and acceptFare sends the confirmed trip toward
 * pickup. The pickup, start, destination and rating steps each advance only from the state just
 * before them, so they must come in that order. submitRating ends the ride and resetTrip returns
 * to Idle.
 */
package com.example.chaskytours.features.trip.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chaskytours.data.local.TouristPlace
import com.example.chaskytours.data.local.entities.TripEntity
import com.example.chaskytours.data.local.entities.TripStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TripViewModel : ViewModel() {
    private val _tripState = MutableStateFlow<TripState>(TripState.Idle)
    /**
     * Read-only view for observers; states change only through this class's methods.
     */
    val tripState: StateFlow<TripState> = _tripState
    // The latest search, cancelled by resetTrip so a cancelled request proposes no fare.
    private var searchJob: Job? = null

    /**
     * Each call launches its own coroutine and cancels a search still running, so only the latest
     * request ends in FareProposed.
     */
    fun requestTrip(passengerName: String, destination: TouristPlace) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _tripState.value = TripState.Searching
            delay(2000) // Simulate searching

            // The proposed fare is this base plus 5.0, so 25.0, and the same amount goes into both
            // the trip and the FareProposed state.
            val baseFare = 20.0
            val tempTrip = TripEntity(
                id = "T-${System.currentTimeMillis()}",
                passengerName = passengerName,
                driverName = "Pedro Perez (VIP)",
                origin = "Ubicación Actual",
                destination = destination.nombre,
                amount = baseFare + 5.0,
                status = TripStatus.FARE_PROPOSED,
                timestamp = "Ahora"
            )
            _tripState.value = TripState.FareProposed(tempTrip, tempTrip.amount)
        }
    }

    /**
     * No state check here: whatever state is current is replaced by MovingToPickUp for the given
     * trip.
     */
    fun acceptFare(trip: TripEntity) {
        // Fare accepted, driver starts moving to pick up
        _tripState.value = TripState.MovingToPickUp(trip.copy(status = TripStatus.CONFIRMED))
    }

    fun notifyArrivedAtPickUp() {
        val current = _tripState.value
        // In any other state the notice is ignored and the state stays as it is.
        if (current is TripState.MovingToPickUp) {
            _tripState.value = TripState.ArrivedAtPickUp(current.trip.copy(status = TripStatus.ARRIVED))
        }
    }

    fun startTripToDestination() {
        val current = _tripState.value
        if (current is TripState.ArrivedAtPickUp) {
            _tripState.value = TripState.InProgress(current.trip.copy(status = TripStatus.IN_PROGRESS))
        }
    }

    fun notifyArrivedAtDestination() {
        val current = _tripState.value
        if (current is TripState.InProgress) {
            // The trip keeps status IN_PROGRESS here; only the state type changes.
            _tripState.value = TripState.ArrivedAtDestination(current.trip)
        }
    }

    fun goToRating() {
        val current = _tripState.value
        if (current is TripState.ArrivedAtDestination) {
            _tripState.value = TripState.AwaitingRating(current.trip)
        }
    }

    /**
     * Like acceptFare, this replaces whatever state is current, and the rating is stored as given
     * with no range applied.
     */
    fun submitRating(trip: TripEntity, rating: Int) {
        // Simple simulation: user gives rating, then trip is done
        val finalTrip = trip.copy(status = TripStatus.COMPLETED, rating = rating)
        _tripState.value = TripState.Completed(finalTrip)
    }

    fun resetTrip() {
        searchJob?.cancel()
        _tripState.value = TripState.Idle
    }
}
