/*
 * Sends a message to the new-message listener. When `isMyOwnAudio` is true, the sender name is
 * marked with "(Tú)".
 */
package com.example.chaskytours.features.radio.presentation

import com.example.chaskytours.data.local.RadioMessage

internal class RadioStreamManagerStartListeningLoopOwnAudio(
    private val isMyOwnAudio: Boolean,
    private val latestMsg: RadioMessage
) {
    suspend fun run() {
        // The `contains` check stops the mark from being added twice: "Driver" becomes "Driver
        // (Tú)", while "Driver (Tú)" stays as it is.
        val displayMsg = if (isMyOwnAudio && !latestMsg.senderName.contains("(Tú)")) {
            latestMsg.copy(senderName = "${latestMsg.senderName} (Tú)")
        } else {
            latestMsg
        }
        RadioStreamManager.onNewMessageReceived?.invoke(displayMsg)
    }
}
