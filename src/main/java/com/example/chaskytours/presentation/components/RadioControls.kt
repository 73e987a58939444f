/*
 * Draws a radio control card whose text, colours and button icon follow a RadioUIState, and whose
 * only action is the onToggle callback supplied by the caller. RadioTacticalCard computes a
 * playing flag once and every branch reads it. While playing, it shows a pulsing gold halo behind
 * the button and embeds AnimatedEqualizer, whose five bars each run their own loop. The card keeps
 * no state of its own; its animation values come from remembered infinite transitions.
 */
package com.example.chaskytours.presentation.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.presentation.features.radio.RadioUIState
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Stateless: the caller owns the state and decides what a toggle means. The button's onClick is
 * not gated, so taps still reach onToggle while BUFFERING.
 */
@Composable
fun RadioTacticalCard(state: RadioUIState, onToggle: () -> Unit) {
    val isPlaying = state == RadioUIState.PLAYING

    // Animación de pulso para las ondas del botón
    val infiniteTransition = rememberInfiniteTransition(label = "Waves")
    // The transition and both values are created whatever the state; only the halo's drawing
    // checks isPlaying. Scale and alpha share one 1200 ms tween with Restart, so the halo grows
    // while it fades out, then jumps back to 1x at 0.5 alpha.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.4f,
        animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Restart), label = "Scale"
    )
    val alphaAnim by infiniteTransition.animateFloat(
        initialValue = 0.5f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Restart), label = "Alpha"
    )

    ElevatedCard(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = Color(0xFF121217))
    ) {
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f gives the text column all the width the button does not need, which keeps
            // the button at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "RADIO CHASKY PRO",
                    color = Color.Gray,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = if (isPlaying) "AIRE: CANAL CONDUCTORES" else "RADIO OFF",
                    color = if (isPlaying) PremiumGold else Color.White,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Black
                )
                if (isPlaying) AnimatedEqualizer()
            }

            Box(contentAlignment = Alignment.Center) {
                if (isPlaying) {
                    // Drawn before the button, so it sits underneath it. Scaling does not change
                    // layout size: the 60 dp circle appears 84 dp wide at peak (60 × 1.4) without
                    // moving its neighbours.
                    Box(Modifier.size(60.dp).scale(scale).clip(CircleShape).background(PremiumGold.copy(alpha = alphaAnim)))
                }
                FloatingActionButton(
                    onClick = onToggle,
                    containerColor = if (isPlaying) PremiumGold else Color(0xFF252525),
                    contentColor = if (isPlaying) Color.Black else Color.White,
                    shape = CircleShape
                ) {
                    // BUFFERING shows a spinner, but isPlaying is false then, so the button keeps
                    // the dark grey and white colours.
                    when (state) {
                        RadioUIState.BUFFERING -> CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                        RadioUIState.PLAYING -> Icon(Icons.Default.Pause, "Pausa")
                        else -> Icon(Icons.Default.PlayArrow, "Play")
                    }
                }
            }
        }
    }
}

/**
 * Five thin gold bars that rise and fall on their own timings, shown only while the radio plays.
 */
@Composable
fun AnimatedEqualizer() {
    // The row is 18 dp tall, and the 6 dp top padding is inside that height, so the bars get 12 dp
    // to grow in.
    Row(
        modifier = Modifier.height(18.dp).padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        val infiniteTransition = rememberInfiniteTransition(label = "EQ")
        // Each bar picks its own duration from 400 to 900 ms. With Reverse, the bars bounce
        // between 20 % and full height and drift out of step with each other.
        repeat(5) { i ->
            val h by infiniteTransition.animateFloat(
                initialValue = 0.2f, targetValue = 1f,
                animationSpec = infiniteRepeatable(tween((400..900).random()), RepeatMode.Reverse), label = "Bar$i"
            )
            // fillMaxHeight(h) is a fraction of the 12 dp space, so a bar ranges from 2.4 dp (0.2
            // × 12) to 12 dp. Bottom alignment makes the bars grow upward.
            Box(Modifier.width(3.dp).fillMaxHeight(h).background(PremiumGold, CircleShape))
        }
    }
}
