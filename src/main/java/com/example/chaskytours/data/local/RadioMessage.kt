/*
 * Represents one recorded radio message on a channel, with sender, audio link and length, mapped
 * by Gson from snake_case keys.
 */
package com.example.chaskytours.data.local

import com.google.gson.annotations.SerializedName

/**
 * Property timestamp reads key created_at; missing keys leave channelId G1 and duration 0:05, with
 * deviceToken and ageSeconds null.
 */
data class RadioMessage(
    @SerializedName("id")         val id: String = "",
    @SerializedName("channel_id") val channelId: String = "G1",
    @SerializedName("sender_id")  val senderId: String = "",
    @SerializedName("sender_name") val senderName: String = "",
    @SerializedName("created_at") val timestamp: String = "",
    @SerializedName("audio_url")  val audioUrl: String = "",
    @SerializedName("duration")   val duration: String = "0:05",
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("age_seconds")  val ageSeconds: Long? = null
)
