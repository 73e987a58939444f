/*
 * Holds one driver's request to join a radio channel, mapped by Gson to and from snake_case JSON
 * keys.
 */
package com.example.chaskytours.data.local

import com.google.gson.annotations.SerializedName

/**
 * Each parameter has a default, so Kotlin adds a no-argument constructor; a key missing from JSON
 * keeps its default, such as status PENDING.
 */
data class RadioAccessRequestEntity(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("driver_id") val driverId: String = "",
    @SerializedName("driver_name") val driverName: String = "",
    @SerializedName("driver_phone") val driverPhone: String = "",
    @SerializedName("driver_plate") val driverPlate: String? = null,
    @SerializedName("channel_id") val channelId: String = "",
    @SerializedName("channel_name") val channelName: String = "",
    @SerializedName("frequency") val frequency: String = "",
    @SerializedName("status") val status: String = "PENDING",
    @SerializedName("created_at") val createdAt: String = ""
)
