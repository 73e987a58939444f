/*
 * Holds the driver home screen state as StateFlows: whether a trip is assigned, the driver's
 * position, and a list of active drivers. On creation it starts a loop that polls the network
 * client every 10 seconds. Each poll runs in its own coroutine and sets a loading flag while it
 * waits. A demo trip can be set, its status changed, then finished. All coroutines run in
 * viewModelScope and are cancelled with it.
 */
package com.example.chaskytours.presentation.features.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.data.remote.DriverLocationItem
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel: ViewModel() {

    private val _uiState = MutableStateFlow<HomeUIState>(HomeUIState.Idle)
    val uiState = _uiState.asStateFlow()

    private val _driverLocation = MutableStateFlow(AbancayPoints.plazaDeArmas)
    val driverLocation = _driverLocation.asStateFlow() // Publica automáticamente si cambia


    // --- RADAR TIEMPO REAL ---
    private val _activeDrivers = MutableStateFlow<List<DriverLocationItem>>(emptyList())
    val activeDrivers = _activeDrivers.asStateFlow()

    private val _isLoadingFleet = MutableStateFlow(false)
    val isLoadingFleet = _isLoadingFleet.asStateFlow()

    init {
        // Lanzar el bucle de sincronización al nacer el ViewModel
        startFleetMonitoring()
    }

    /**
     * Bucle infinito de observación de la flotilla vivo.
     */
    fun startFleetMonitoring() {
        viewModelScope.launch {
            // The loop ends only when viewModelScope is cancelled. fetchActiveDrivers returns
            // right after launching its request, so the 10 s delay counts from each request's
            // start, not its end.
            while (true) {
                fetchActiveDrivers()
                delay(10000L) // Refrescar cada 10 segundos
            }
        }
    }

    fun fetchActiveDrivers() {
        viewModelScope.launch {
            try {
                _isLoadingFleet.value = true
                val response = ChaskyNetworkClient.apiService.getActiveDriverLocations()
                // A failed HTTP code or any status other than "success" keeps the previous list; a
                // null drivers field clears it to empty.
                if (response.isSuccessful && response.body()?.status == "success") {
                    _activeDrivers.value = response.body()?.drivers ?: emptyList()
                }
            } catch (e: Exception) {
                // Ignorar caídas de red en la sincronía de coordenadas
            } finally {
                // Runs on success and on a caught exception alike, so the flag never stays true
                // after a request ends.
                _isLoadingFleet.value = false
            }
        }
    }

    fun simulateIncomingTrip() {
        viewModelScope.launch {
            val mockTrip = Trip(
                id = "CH-777",
                passengerId = "P001",
                passengerName = "Cliente Demo",
                passengerDni = "00000000",
                passengerWhatsApp = "70000000",
                pickupLocation = LatLng(-13.521, -71.9805),
                destinationName = "Sacsayhuam\u00e1n VIP",
                destinationLocation = LatLng(-13.525, -71.9845),
                offeredFare = 25.0,
                status = TripStatus.FARE_OFFERED

            )
            // Replaces whatever state is current, including a trip already in progress.
            _uiState.value = HomeUIState.OnTrip(mockTrip)
        }
    }

    fun updateTripStatus(newStatus: TripStatus){
        val currentState = _uiState.value
        // In Idle this call does nothing. copy keeps every other trip field, and a new OnTrip is
        // emitted so collectors see the new status.
        if(currentState is HomeUIState.OnTrip){
            _uiState.value = HomeUIState.OnTrip(
                trip = currentState.trip.copy(status = newStatus)
            )
        }
    }

    fun finishTrip(){
        _uiState.value = HomeUIState.Idle
    }

}
