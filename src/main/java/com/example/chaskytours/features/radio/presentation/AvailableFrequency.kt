package com.example.chaskytours.features.radio.presentation

// Frecuencia de radio (canal de grupo)
data class AvailableFrequency(
    val channelId: String,
    val channelName: String,
    val frequency: String
)
