/*
 * Holds one trip as an immutable record: passenger, optional driver, route, fare amount with its
 * commission and earnings split, and a TripStatus; the split defaults to zero.
 */
package com.example.chaskytours.data.local.entities

/**
 * As a data class, equality compares every field and copy() derives changed trips.
 */
data class TripEntity(
    val id: String,
    val passengerName: String,
    val driverName: String?,
    val origin: String,
    val destination: String,
    val amount: Double,
    val status: TripStatus,
    val timestamp: String,
    val rating: Int? = null,
    val companyCommission: Double = 0.0,
    val driverEarnings: Double = 0.0,
    val paymentReference: String? = null,
    val distanceKm: Double? = null,
    val passengerDni: String = "",
    val isPriceAccepted: Boolean = false
)
