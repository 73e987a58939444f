/*
 * Passes a received radio message unchanged to the new-message listener, if one is registered.
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.data.local.RadioMessage

internal class RadioStreamManagerStartListeningLoopNewMessage(
    private val latestMsg: RadioMessage
) {
    suspend fun run() {
        RadioStreamManager.onNewMessageReceived?.invoke(latestMsg)
    }
}
