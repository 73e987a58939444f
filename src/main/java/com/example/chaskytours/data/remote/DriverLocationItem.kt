/*
 * Holds one driver's profile, vehicle, radio settings and last known position, with getters that
 * substitute fixed fallback values when vehicle or coordinate fields are null.
 */
package com.example.chaskytours.data.remote

data class DriverLocationItem(
    val id: String,
    val nombre: String,
    val phone: String,
    val vehicle_plate: String? = null,
    val vehicle_model: String? = null,
    val avatar_url: String? = null,
    val role: String? = null,
    val radio_status: String = "ACTIVO",
    val radio_frequency: String? = null,
    val radio_channel_name: String? = null,
    val last_latitude: Double? = null,
    val last_longitude: Double? = null,
    val average_rating: Double = 5.0
) {
    val plate: String get() = vehicle_plate ?: "S/P"
    val model: String get() = vehicle_model ?: "Vehículo Chasky"
    /**
     * When no position has been reported, both lat and lng read 0.0 rather than null.
     */
    val lat: Double get() = last_latitude ?: 0.0
    val lng: Double get() = last_longitude ?: 0.0
}
