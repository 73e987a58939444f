/*
 * Describes one radio message by its sender, timestamp text and length in seconds.
 */
package com.example.chaskytours.data.local.entities

data class RadioMessage(
    val id: String,
    val senderName: String,
    val timestamp: String,
    val durationSec: Int
)
