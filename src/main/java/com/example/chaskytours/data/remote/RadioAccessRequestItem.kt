/*
 * Holds one driver's request for access to a radio channel, with driver, channel, frequency and
 * status details. The nullable fields default to null or 0 when omitted.
 */
package com.example.chaskytours.data.remote

data class RadioAccessRequestItem(
    val id: Int,
    val driver_id: String,
    val driver_name: String,
    val driver_phone: String,
    val driver_plate: String? = null,
    val channel_id: String,
    val channel_name: String,
    val frequency: String,
    val status: String,
    val is_radio_blocked: Int? = 0,
    val avatar_url: String? = null,
    val vehicle_model: String? = null,
    val created_at: String? = null
) {
    // camelCase aliases for the snake_case fields
    val driverId: String get() = driver_id
    val driverName: String get() = driver_name
    val driverPhone: String get() = driver_phone
    /**
     * Gives an empty string instead of null when driver_plate is null, so callers always get a
     * non-null plate.
     */
    val driverPlate: String get() = driver_plate ?: ""
    val channelId: String get() = channel_id
    val channelName: String get() = channel_name
}
