/*
 * Declares the trip contract: a Flow emitting the current active trip as a nullable value, plus
 * suspend operations for requesting, status changes, offering and accepting fares and rated
 * completion, each returning Result<Unit>.
 */
package com.example.chaskytours.domain.repositories

import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import kotlinx.coroutines.flow.Flow

interface TripRepository {
    fun getActiveTrip(): Flow<Trip?>
    
    suspend fun requestTrip(trip: Trip): Result<Unit>
    suspend fun updateTripStatus(tripId: String, status: TripStatus): Result<Unit>
    suspend fun offerFare(tripId: String, amount: Double): Result<Unit>
    suspend fun acceptFare(tripId: String): Result<Unit>
    suspend fun completeTrip(tripId: String, rating: Int): Result<Unit>
}
