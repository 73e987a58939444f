/*
 * Holds one driver–passenger job as display-ready strings: contact details for both parties,
 * route, fare, status and elapsed time.
 */
package com.example.chaskytours.data.local

data class RealTimeDriverJob(
    val driverName: String,
    val driverPhone: String,
    val driverAvatarUrl: String,
    val driverPlate: String,
    val passengerName: String,
    val passengerPhone: String,
    val passengerAvatarUrl: String,
    val route: String,
    val agreedFare: String,
    val status: String,
    val timeAgo: String
)
