/*
 * Carries one passenger's review of a driver, with JSON keys set by the Gson annotations.
 */
package com.example.chaskytours.data.local.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a review can be built with no arguments; rating defaults to 5.
 */
data class DriverReview(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("passenger_name")
    val passengerName: String = "",

    @SerializedName("rating")
    val rating: Int = 5,

    @SerializedName("comment")
    val comment: String = "",

    @SerializedName("date")
    val date: String = ""
)
