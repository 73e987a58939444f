/*
 * Exposes the repository's active trip as a StateFlow and turns passenger and driver actions into
 * repository writes. Each action reads the latest cached trip synchronously, returns silently when
 * none is held, and otherwise launches a coroutine in viewModelScope to do the write. Bidding and
 * acceptance build a modified copy of the whole trip and send it back through requestTrip, while
 * the later steps change only the status by trip id. New states reach the UI through activeTrip
 * once the repository flow emits them.
 */
package com.example.chaskytours.presentation.features.trip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.DriverBidOffer
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.domain.repositories.TripRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TripViewModel(private val repository: TripRepository) : ViewModel() {

    // Estado reactivo del viaje activo compartido para ambos HUDs (Pasajeros y Conductores)
    val activeTrip: StateFlow<Trip?> = repository.getActiveTrip()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun startRequest(trip: Trip) {
        viewModelScope.launch {
            repository.requestTrip(trip)
        }
    }

    // Conductor emite o ajusta su oferta
    fun driverSubmitsBidOffer(amount: Double, driver: UserEntity, arrivalMin: Int = 3) {
        // Reads the value cached by stateIn, which starts as null, so a call made before the
        // repository flow has emitted a trip does nothing.
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            val newBid = DriverBidOffer(
                driverId = driver.id,
                driverName = driver.nombre,
                driverPhone = driver.phone,
                driverPlate = driver.vehiclePlate ?: "ABC-123",
                driverPhoto = driver.avatarUrl ?: "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
                driverModel = driver.vehicleModel ?: "Toyota Corolla Hybrid 2024",
                driverRating = driver.averageRating,
                offeredPrice = amount,
                estimatedArrivalMin = arrivalMin
            )

            // Reemplaza la oferta previa de este mismo conductor, si la hay
            val otherBids = current.driverOffers.filter { it.driverId != driver.id }
            // Example: offers [A, B] and B bids again give [A, B'], so this driver keeps exactly
            // one offer and a revised bid moves to the end of the list.
            val updatedBids = otherBids + newBid

            val synchronizedTrip = current.copy(
                status = TripStatus.FARE_OFFERED,
                driverOffers = updatedBids
            )
            // The whole trip is written back, and every bid sets the status to FARE_OFFERED.
            repository.requestTrip(synchronizedTrip)
        }
    }

    // Pasajero acepta una oferta de conductor específica
    fun passengerAcceptsDriverBid(bid: DriverBidOffer) {
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            // Only the price and the driver's id, name, phone, plate and photo are copied from the
            // bid, and driverOffers is left as it was.
            val confirmed = current.copy(
                status = TripStatus.MOVING_TO_PICKUP,
                offeredFare = bid.offeredPrice,
                driverId = bid.driverId,
                driverName = bid.driverName,
                driverPhone = bid.driverPhone,
                driverPlate = bid.driverPlate,
                driverPhoto = bid.driverPhoto
            )
            repository.requestTrip(confirmed)
        }
    }

    // Oferta con tiempo de llegada de 3 minutos
    fun driverOffersFare(fareOffer: Double, companyDriver: UserEntity) {
        driverSubmitsBidOffer(fareOffer, companyDriver, 3)
    }

    fun passengerAcceptsFare() {
        val current = activeTrip.value ?: return
        // Si hay ofertas, acepta la primera; si no, acepta la tarifa directamente
        val assignedBid = current.driverOffers.firstOrNull()
        if (assignedBid != null) {
            passengerAcceptsDriverBid(assignedBid)
            return
        }

        // Reached only when the trip has no driver offers, and passes just the trip id.
        viewModelScope.launch {
            repository.acceptFare(current.id)
        }
    }

    /**
     * This method and the next two write a fixed status by id without reading the current one, so
     * callers decide the order in which they run.
     */
    fun notifyArrivedAtPickUp() {
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            repository.updateTripStatus(current.id, TripStatus.ARRIVED_PICKUP)
        }
    }

    fun startJourney() {
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            repository.updateTripStatus(current.id, TripStatus.IN_PROGRESS)
        }
    }

    fun notifyArrivedAtDestination() {
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            repository.updateTripStatus(current.id, TripStatus.ARRIVED_DESTINATION)
        }
    }

    fun finalizeTrip(rating: Int) {
        val current = activeTrip.value ?: return
        viewModelScope.launch {
            // The rating is passed to the repository as given.
            repository.completeTrip(current.id, rating)
        }
    }
}
