/*
 * Immutable value holder for one passenger review; every field is required.
 */
package com.example.chaskytours.presentation.features.dashboard

data class PassengerReview(
    val passengerName: String,
    val passengerPhoto: String,
    val rating: Double,
    val date: String,
    val comment: String
)
