/*
 * Models one emergency alert as Gson reads it from JSON, binding the snake_case keys to Kotlin
 * properties.
 */
package com.example.chaskytours.data.local

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON leave status at ACTIVE and the
 * plate and coordinates null.
 */
data class EmergencyAlertEntity(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("driver_id") val driverId: String = "",
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("driver_phone") val driverPhone: String = "",
    @SerializedName("driver_plate") val driverPlate: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("status") val status: String = "ACTIVE",
    @SerializedName("created_at") val createdAt: String = ""
)
