/*
 * Describes a radio channel by its creator, member ids and recent messages.
 */
package com.example.chaskytours.data.local.entities

/**
 * The password may be null, and the member and message lists start empty.
 */
data class RadioChannelEntity(
    val id: String,
    val name: String,
    val password: String?,
    val creatorId: String,
    val memberIds: List<String> = emptyList(),
    val recentMessages: List<RadioMessage> = emptyList()
)
