package com.example.chaskytours.data.repositories

import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.domain.repositories.TripRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds at most one trip, in memory. Local state changes before each backend call, and backend
 * errors never change the returned Result.
 */
class TripRepositoryImpl : TripRepository {
    private val _activeTrip = MutableStateFlow<Trip?>(null)

    init {
        // Bucle de sondeo periódico del viaje activo
        CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                try {
                    delay(2000) // Consultar cada 2 segundos
                    val currentTrip = _activeTrip.value
                } catch (e: Exception) {
                    // Ignorar errores
                }
            }
        }
    }

    override fun getActiveTrip(): Flow<Trip?> = _activeTrip.asStateFlow()

    override suspend fun requestTrip(trip: Trip): Result<Unit> {
        // Primero publicarlo localmente
        // A new (IDLE) trip becomes REQUESTING; the view model's later writes (bids, acceptance)
        // keep their status. Observers see it before the backend call, even if that call throws.
        val requestedTrip = if (trip.status == TripStatus.IDLE) trip.copy(status = TripStatus.REQUESTING) else trip
        _activeTrip.value = requestedTrip

        // Opcional: Notificar al backend
        try {
            ChaskyNetworkClient.apiService.requestTrip(
                passengerId = trip.passengerId,
                passengerName = trip.passengerName,
                passengerDni = trip.passengerDni,
                passengerPhone = trip.passengerWhatsApp.ifBlank { "955444333" },
                pickupName = trip.pickupName,
                pickupLat = trip.pickupLocation.latitude,
                pickupLng = trip.pickupLocation.longitude,
                destinationName = trip.destinationName,
                destinationLat = trip.destinationLocation.latitude,
                destinationLng = trip.destinationLocation.longitude,
                baseFare = trip.baseFare,
                paymentMethod = trip.paymentMethod.label
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns success even when the backend request failed.
        return Result.success(Unit)
    }

    /**
     * tripId is only forwarded to the backend. The local update applies to whatever trip is
     * active.
     */
    override suspend fun offerFare(tripId: String, amount: Double): Result<Unit> {
        // Simular a un conductor ofertando en tiempo real
        val currentTrip = _activeTrip.value ?: return Result.failure(Exception("No trip found"))
        
        // Simular los datos de sesión del Conductor
        _activeTrip.value = currentTrip.copy(
            status = TripStatus.FARE_OFFERED,
            offeredFare = amount,
            driverId = "DRV_1",
            driverName = "Pedro Pérez",
            driverPlate = "ABC-123"
        )
        
        // Notificar a la API del emulador
        try {
            ChaskyNetworkClient.apiService.submitDriverBid(
                tripId = tripId,
                driverId = "DRV_1",
                driverName = "Pedro Pérez",
                driverPhone = "900111222",
                driverPlate = "ABC-123",
                driverPhoto = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
                driverModel = "Toyota Corolla Hybrid 2024",
                offeredPrice = amount
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        return Result.success(Unit)
    }

    override suspend fun acceptFare(tripId: String): Result<Unit> {
        // tripId is not compared with the active trip. Only a missing trip fails.
        val currentTrip = _activeTrip.value ?: return Result.failure(Exception("No trip found"))
        _activeTrip.value = currentTrip.copy(
            status = TripStatus.MOVING_TO_PICKUP
        )
        return Result.success(Unit)
    }

    override suspend fun updateTripStatus(tripId: String, status: TripStatus): Result<Unit> {
        val currentTrip = _activeTrip.value ?: return Result.failure(Exception("No trip found"))
        // Any status is accepted; no transition order is enforced.
        _activeTrip.value = currentTrip.copy(status = status)
        return Result.success(Unit)
    }

    override suspend fun completeTrip(tripId: String, rating: Int): Result<Unit> {
        val currentTrip = _activeTrip.value ?: return Result.failure(Exception("No trip found"))
        val completedTrip = currentTrip.copy(
            status = TripStatus.COMPLETED,
            rating = rating
        )
        _activeTrip.value = completedTrip
        
        try {
            ChaskyNetworkClient.apiService.completeTrip(
                tripId = tripId,
                rating = rating,
                comment = "Servicio completado correctamente"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // StateFlow keeps only the latest value, so clearing at once could let collectors miss
        // COMPLETED. The pause keeps it visible for about a second.
        delay(1000)
        // Afterwards every call that needs an active trip fails with "No trip found" until
        // requestTrip publishes a new one. A trip requested during the pause is not cleared.
        _activeTrip.compareAndSet(completedTrip, null) // Borrar el viaje activo tras completar
        return Result.success(Unit)
    }
}
