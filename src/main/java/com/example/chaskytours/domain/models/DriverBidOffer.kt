/*
 * Holds one driver's bid on a trip: identity, contact and vehicle details, rating, offered price
 * and arrival estimate in minutes.
 */
package com.example.chaskytours.domain.models

data class DriverBidOffer(
    val driverId: String,
    val driverName: String,
    val driverPhone: String,
    val driverPlate: String,
    val driverPhoto: String,
    val driverModel: String,
    val driverRating: Double,
    val offeredPrice: Double,
    val estimatedArrivalMin: Int
)
