/*
 * Forwards a new trip's passenger, pickup, destination and base fare, unchanged, to the audio
 * manager's new-trip alert.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.ui.audio.AudioAlertManager

internal fun announceNewTrip(
    audioAlertManager: AudioAlertManager,
    passengerName: String,
    pickupName: String,
    destName: String,
    baseFare: Double
) {
    audioAlertManager.playNewTripAlert(passengerName, pickupName, destName, baseFare)
}
