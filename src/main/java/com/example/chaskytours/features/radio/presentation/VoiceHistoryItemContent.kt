/*
 * Draws one row of the voice message history as a clickable card. It reads the message at the
 * given index and compares its id with the shared playing id to pick the highlight colors. A click
 * runs a toggle that receives the shared player and playing id.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.presentation.components.LightBorderShape

/**
 * Contenido de cada item del historial de mensajes de voz.
 */
internal class VoiceHistoryItemContent(
    private val items: List<RadioMessage>,
    private val playingMsgId: MutableState<String?>,
    private val mediaPlayer: MutableState<MediaPlayer?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val msg = items[index]
        // Only the card whose message id equals the shared id is highlighted.
        val isPlayingThis = playingMsgId.value == msg.id
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(isPlayingThis, msg) {
                        // Keyed on the playing flag and the message, so the click handler is
                        // rebuilt when either changes and reused otherwise.
                        VoiceHistoryPlayToggle(isPlayingThis, msg, mediaPlayer, playingMsgId)
                    }
                ),
            shape = LightBorderShape,
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = if (isPlayingThis)
                    Color(0xFF1B5E20).copy(alpha = 0.35f)
                else
                    Color.White.copy(alpha = 0.04f)
            ),
            border = androidx.compose.foundation.BorderStroke(
                1.dp,
                if (isPlayingThis) Color(0xFF00E676) else Color.White.copy(alpha = 0.08f)
            )
        ) {
            // The card's own scope is passed so the inner content lays out inside the card.
            VoiceHistoryCardContent(isPlayingThis, msg)(this)
        }
    }
}
