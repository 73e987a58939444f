/*
 * Tells any registered connection listener the radio is reconnecting; no listener, no effect.
 */
package com.example.chaskytours.features.radio.presentation

internal fun notifyReconnecting() {
    RadioStreamManager.onConnectionStateChanged?.invoke(RadioConnectionState.RECONNECTING)
}
