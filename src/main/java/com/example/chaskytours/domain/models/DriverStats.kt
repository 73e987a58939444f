/*
 * Summarizes a driver's trip count, rating and earnings; the level defaults when not given.
 */
package com.example.chaskytours.domain.models

data class DriverStats(
    val driverId: String,
    val totalTrips: Int,
    val averageRating: Double,
    val totalEarnings: Double,
    val level: String = "VIP GOLD"
)
