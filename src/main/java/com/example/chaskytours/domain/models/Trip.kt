/*
 * Holds one ride request as an immutable value: passenger identity, named pickup and destination
 * coordinates, fares, status, payment method, driver bids and the chosen driver's details.
 */
package com.example.chaskytours.domain.models

import com.google.android.gms.maps.model.LatLng

/**
 * Without explicit arguments, a trip starts IDLE with cash payment, a 5.0 base fare, no bids, and
 * null offered fare, driver fields and rating; changes are made with copy().
 */
data class Trip(
    val id: String,
    val passengerId: String,
    val passengerName: String,
    val passengerDni: String,
    val passengerWhatsApp: String = "",
    val pickupName: String = "Punto de Partida",
    val pickupLocation: LatLng,
    val destinationName: String = "Punto de Destino",
    val destinationLocation: LatLng,
    val baseFare: Double = 5.0,
    val offeredFare: Double? = null,
    val status: TripStatus = TripStatus.IDLE,
    val paymentMethod: PaymentMethod = PaymentMethod.CASH,
    val driverOffers: List<DriverBidOffer> = emptyList(),
    val driverId: String? = null,
    val driverName: String? = null,
    val driverPhoto: String? = null,
    val driverPlate: String? = null,
    val driverPhone: String? = null,
    val timestamp: String = "13:30",
    val rating: Int? = null
)
