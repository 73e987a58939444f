/*
 * Tells the connection listener, if one is set, that the radio is connected.
 */
package com.example.chaskytours.features.radio.presentation

internal class RadioStreamManagerStartListeningLoopConnected {
    suspend fun run() {
        RadioStreamManager.onConnectionStateChanged?.invoke(RadioConnectionState.CONNECTED)
    }
}
