/*
 * Draws the inside of one voice-history card as a single row: a play or stop icon, the sender's
 * name above a status line, and the message time at the far end. The class is itself a composable
 * function of the card's ColumnScope, so an instance can be handed straight to a card that expects
 * column content. Both constructor values are read-only, so the caller must build a new instance
 * whenever the message or its playing state changes. Every icon, color and text choice below
 * depends only on isPlayingThis.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Card content of a voice-history message: play/stop icon, sender name with
 * playback status, and the message timestamp.
 */
internal class VoiceHistoryCardContent(
    private val isPlayingThis: Boolean,
    private val msg: RadioMessage,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The surrounding card calls this with its ColumnScope, and everything drawn here sits inside
     * one Row.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // Row children are centered vertically, so the 24 dp icon lines up with the middle of the
        // two text lines, not with their top.
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While this message plays, the icon, name and status all use one shared color;
            // otherwise each uses its own idle color.
            Icon(
                imageVector = if (isPlayingThis) Icons.Default.StopCircle else Icons.Default.PlayCircle,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isPlayingThis) Color(0xFF00E676) else PremiumGold,
            )
            // A fixed 8 dp gap separates the icon from the text column, the same as the row's 8 dp
            // padding on the outer edges.
            Spacer(modifier = Modifier.width(8.dp))
            // Weight 1 gives this column the leftover width, which keeps the timestamp at the end
            // of the row.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // The sender name comes first, bold at 11 sp, above the 9 sp status line.
                Text(
                    text = msg.senderName,
                    fontSize = 11.sp,
                    color = if (isPlayingThis) Color(0xFF00E676) else Color.White,
                    fontWeight = FontWeight.Bold,
                )
                // When idle, msg.duration is shown exactly as stored, with no formatting applied
                // here.
                Text(
                    text = if (isPlayingThis) "\uD83D\uDD0A Reproduciendo audio de radio..." else "Duración: ${msg.duration} • Toca para escuchar",
                    fontSize = 9.sp,
                    color = if (isPlayingThis) Color(0xFF00E676) else Color.Gray,
                )
            }
            // With a monospace font every digit has the same width, so timestamps of one format
            // line up from row to row.
            Text(
                text = msg.timestamp,
                fontSize = 9.sp,
                color = Color.Gray,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
