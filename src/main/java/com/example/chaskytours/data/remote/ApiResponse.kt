/*
 * A generic reply envelope with a required status string and a message of type T. Its many
 * nullable fields cover users, radio groups and messages, trips, bids, media URLs, alerts and an
 * announcement. Each field defaults to null, so a reply can fill any subset of them.
 */
package com.example.chaskytours.data.remote

import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.data.local.RadioAccessRequestEntity
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.data.local.entities.UserEntity

/**
 * Several fields reuse local entity classes, so changing those classes also changes the shape this
 * type expects.
 */
data class ApiResponse<T>(
    val status: String,
    val message: T? = null,
    val user: UserEntity? = null,
    val users: List<UserEntity>? = null,
    val radio_groups: List<RadioGroupEntity>? = null,
    val trip_id: String? = null,
    val trip: Map<String, Any?>? = null,
    val gps_url: String? = null,
    val whatsapp_message: String? = null,
    val bids: List<Map<String, Any?>>? = null,
    val trips: List<Map<String, Any?>>? = null,
    val audio_url: String? = null,
    val image_url: String? = null,
    val messages: List<RadioMessage>? = null,
    val requests: List<RadioAccessRequestEntity>? = null,
    val access_status: String? = null,
    val alert: EmergencyAlertEntity? = null,
    val alert_id: String? = null,
    val sender_id: String? = null,
    val id: String? = null,
    val announcement: SystemAnnouncementEntity? = null
)
