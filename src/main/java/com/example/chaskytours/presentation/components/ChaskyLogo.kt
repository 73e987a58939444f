/*
 * Draws a round gold-on-dark badge and can place two lines of caption text under it. A Column
 * stacks the badge above the optional text. The badge is a Box styled as a shadowed,
 * gradient-filled circle with a gradient border. A Canvas centred inside the badge paints rays,
 * two wing triangles, a mountain shape and an open arc. The shapes are drawn in that order, so
 * each later shape covers any earlier one where they overlap.
 */
package com.example.chaskytours.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * The size parameter sets only the badge diameter. The caption text adds its own height below the
 * badge. The modifier goes on the outer Column, so any size set through it constrains the badge
 * and the text together.
 */
@Composable
fun ChaskyLogo(
    modifier: Modifier = Modifier,
    size: Dp = 110.dp,
    showText: Boolean = true
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Modifier order matters here. The shadow comes before the clip and uses clip = false, so
        // it can spread outside the circle. The clip then comes before the background, which keeps
        // the radial fill inside the circle. The border is drawn last, on top of the fill.
        Box(
            modifier = Modifier
                .size(size)
                .shadow(
                    elevation = 16.dp,
                    shape = CircleShape,
                    clip = false,
                    spotColor = PremiumGold.copy(alpha = 0.5f)
                )
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            Color(0xFF1C1A27),
                            SurfaceDark,
                            BackgroundDark
                        )
                    )
                )
                .border(
                    width = 2.dp,
                    brush = Brush.sweepGradient(
                        colors = listOf(
                            PremiumGold,
                            GoldLight,
                            PremiumGold,
                            Color(0xFFB8860B),
                            PremiumGold
                        )
                    ),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // The canvas takes 75% of the badge so the artwork stays inside the border. For
            // example, a 110dp badge gives an 82.5dp canvas, leaving about 13.75dp of margin on
            // each side.
            androidx.compose.foundation.Canvas(
                modifier = Modifier.size(size * 0.75f)
            ) {
                // Inside this lambda, a bare size would resolve to the function's Dp parameter, so
                // this.size is used to reach the canvas size in pixels.
                val center = Offset(this.size.width / 2, this.size.height / 2)
                // The radius comes from the width alone, which works because Modifier.size makes
                // the canvas square.
                val radius = this.size.width / 2

                // Dibujar rayos del sol naciente
                val rays = 12
                // Each ray is the same short vertical line near the top edge, rotated by 360/12 =
                // 30 degrees per step around the centre. For example, i = 3 gives 90 degrees. Its
                // 2f to 12f pixel length does not scale with the size parameter.
                for (i in 0 until rays) {
                    rotate(i * (360f / rays), pivot = center) {
                        drawLine(
                            brush = Brush.verticalGradient(
                                colors = listOf(PremiumGold.copy(alpha = 0.8f), Color.Transparent)
                            ),
                            start = Offset(center.x, 2f),
                            end = Offset(center.x, 12f),
                            strokeWidth = 3f,
                            cap = StrokeCap.Round
                        )
                    }
                }

                // Dibujar las alas/plumas del cóndor andino
                val wingsPath = Path().apply {
                    // Ala izquierda
                    moveTo(center.x - radius * 0.75f, center.y - radius * 0.1f)
                    // Left wing triangle. For example, with radius 100 and centre (100, 100), the
                    // points are (25, 90), (85, 45) and (65, 110).
                    lineTo(center.x - radius * 0.15f, center.y - radius * 0.55f)
                    lineTo(center.x - radius * 0.35f, center.y + radius * 0.1f)
                    close()

                    // Ala derecha
                    moveTo(center.x + radius * 0.75f, center.y - radius * 0.1f)
                    // The right wing mirrors the left by flipping the sign of each x offset around
                    // the centre.
                    lineTo(center.x + radius * 0.15f, center.y - radius * 0.55f)
                    lineTo(center.x + radius * 0.35f, center.y + radius * 0.1f)
                    close()
                }

                // The wings are painted before the mountain, so the mountain covers them wherever
                // the two shapes overlap.
                drawPath(
                    path = wingsPath,
                    brush = Brush.linearGradient(
                        colors = listOf(GoldLight, PremiumGold)
                    )
                )

                // Montañas de los Andes (Apu / Montañas peruanas)
                val mountainPath = Path().apply {
                    // The mountain shape has four points: two base corners 0.45r below the centre,
                    // a peak 0.45r above it, and a notch back up to 0.25r below it. For example,
                    // with radius 100 the points are (45, 145), (100, 55), (155, 145) and (100,
                    // 125), which gives an indented base.
                    moveTo(center.x - radius * 0.55f, center.y + radius * 0.45f)
                    lineTo(center.x, center.y - radius * 0.45f)
                    lineTo(center.x + radius * 0.55f, center.y + radius * 0.45f)
                    lineTo(center.x, center.y + radius * 0.25f)
                    close()
                }
                // The vertical gradient runs from the light colour at the top to a darker gold at
                // the bottom.
                drawPath(
                    path = mountainPath,
                    brush = Brush.verticalGradient(
                        colors = listOf(GoldLight, PremiumGold, Color(0xFF8B6508))
                    )
                )

                // Anillo orbital decorativo
                drawArc(
                    brush = Brush.sweepGradient(
                        colors = listOf(GoldLight, PremiumGold, GoldLight)
                    ),
                    startAngle = 135f,
                    sweepAngle = 270f,
                    useCenter = false,
                    topLeft = Offset(this.size.width * 0.075f, this.size.height * 0.075f),
                    size = Size(this.size.width * 0.85f, this.size.height * 0.85f),
                    style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
                )
            }
        }

        // When showText is false, the Column holds only the badge, so the whole component is
        // exactly the badge's size.
        if (showText) {
            Spacer(modifier = Modifier.height(14.dp))
            // Setting a brush in the TextStyle paints the title with the gradient instead of a
            // solid colour. The fixed 26sp size does not follow the size parameter.
            Text(
                text = "EXAMPLE TRAVEL",
                style = MaterialTheme.typography.headlineMedium.copy(
                    brush = Brush.horizontalGradient(
                        colors = listOf(Color.White, GoldLight, Color.White)
                    ),
                    fontWeight = FontWeight.Black,
                    fontSize = 26.sp,
                    letterSpacing = 5.sp
                )
            )
            // The subtitle sits directly under the title with no spacer between them.
            Text(
                text = "TRANSPORTE VIP & TURISMO DE ÉLITE",
                style = MaterialTheme.typography.labelSmall.copy(
                    color = PremiumGold,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.5.sp
                )
            )
        }
    }
}
