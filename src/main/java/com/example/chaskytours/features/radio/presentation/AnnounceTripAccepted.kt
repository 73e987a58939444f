/*
 * Passes an accepted trip's passenger, pickup and agreed fare straight to the audio manager's
 * trip-accepted alert.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.ui.audio.AudioAlertManager

internal fun announceTripAccepted(
    audioAlertManager: AudioAlertManager,
    passengerName: String,
    pickupName: String,
    agreedFare: Double
) {
    audioAlertManager.playTripAcceptedAlert(passengerName, pickupName, agreedFare)
}
