/*
 * Shows an animated splash over a dark vertical gradient: a gold arc-and-line mark springs and
 * fades in, then a gold progress line sweeps across a faint track while the title and slogan fade
 * in. The four Animatable values are the only state the drawing reads. Each value is driven from 0
 * to 1 by its own coroutine inside one launched effect. Separately, the view model's destination
 * is collected, and onNavigate is called as soon as it leaves Idle, whether or not the animations
 * have finished.
 */
package com.example.chaskytours.presentation.features.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.launch

@Composable
fun SplashScreen(
    onNavigate: (SplashDestination) -> Unit,
    viewModel: SplashViewModel = viewModel()
) {
    // collectAsState needs a StateFlow here, since no initial value is given; each new value
    // recomposes the screen and restarts the effect keyed on it below.
    val destinationState = viewModel.destination.collectAsState()
    
    // Animation states
    val logoScale = remember { Animatable(0f) }
    val logoAlpha = remember { Animatable(0f) }
    val textAlpha = remember { Animatable(0f) }
    // Fraction of the divider width painted gold: 0.5 paints 90 dp of the 180 dp line.
    val lineProgress = remember { Animatable(0f) }

    LaunchedEffect(true) {
        launch {
            // A low-stiffness spring with a damping ratio below 1 overshoots past 1 before
            // settling, so the 120 dp logo box briefly grows larger than its size.
            logoScale.animateTo(1f, spring(stiffness = Spring.StiffnessLow, dampingRatio = Spring.DampingRatioMediumBouncy))
        }
        launch {
            logoAlpha.animateTo(1f, tween(1000))
        }
        launch {
            delay(800)
            lineProgress.animateTo(1f, tween(1500, easing = FastOutSlowInEasing))
        }
        launch {
            delay(1200)
            textAlpha.animateTo(1f, tween(1000))
        }
    }

    // Navigate when destination is resolved
    LaunchedEffect(destinationState.value) {
        // Idle means the destination is not resolved yet. Because the effect is keyed on the
        // value, each distinct destination is forwarded once, and it can arrive mid-animation.
        if (destinationState.value !is SplashDestination.Idle) {
            onNavigate(destinationState.value)
        }
    }

    // Content centers the column, while the slogan aligns itself to the bottom independently.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(BackgroundDark, SurfaceDark)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo Icon Placeholder (Animated)
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .scale(logoScale.value)
                    .alpha(logoAlpha.value),
                contentAlignment = Alignment.Center
            ) {
                 // A stylized "C" or compass like shape using Canvas
                 Canvas(modifier = Modifier.size(80.dp)) {
                     // Angles are in degrees, clockwise from 3 o'clock. Starting at 45 and
                     // sweeping 270 ends at 315, which leaves a 90 degree gap facing right. The
                     // default bounds are the 80 dp canvas, and the 8 dp stroke is centered on
                     // that edge.
                     drawArc(
                         color = PremiumGold,
                         startAngle = 45f,
                         sweepAngle = 270f,
                         useCenter = false,
                         style = Stroke(width = 8.dp.toPx(), cap = StrokeCap.Round)
                     )
                     // Runs 30 dp from the canvas center toward the arc's right-side gap.
                     drawLine(
                         color = PremiumGold,
                         start = center,
                         end = center.copy(x = center.x + 30.dp.toPx()),
                         strokeWidth = 8.dp.toPx(),
                         cap = StrokeCap.Round
                     )
                 }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // App Name and Divider
            Column(
                modifier = Modifier.alpha(textAlpha.value),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "CHASKY",
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = Color.White,
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 12.sp
                    )
                )
                
                Text(
                    text = "TOURS",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = PremiumGold,
                        fontWeight = FontWeight.Light,
                        letterSpacing = 8.sp
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))
                
                // The canvas is 2 dp tall, so center.y is 1 dp, and both 2 dp strokes fill its
                // height.
                Canvas(modifier = Modifier.width(180.dp).height(2.dp)) {
                    val width = size.width
                    // Full-width faint track, always drawn, so the line's extent is visible before
                    // the gold overlay reaches it.
                    drawLine(
                        color = Color.White.copy(alpha = 0.1f),
                        start = center.copy(x = 0f),
                        end = center.copy(x = width),
                        strokeWidth = 2.dp.toPx(),
                        cap = StrokeCap.Round
                    )
                    // Reads lineProgress inside the draw lambda, so the gold end point moves with
                    // the animation from the left edge.
                    drawLine(
                        color = PremiumGold,
                        start = center.copy(x = 0f),
                        end = center.copy(x = width * lineProgress.value),
                        strokeWidth = 2.dp.toPx(),
                        cap = StrokeCap.Round
                    )
                }
            }
        }
        
        // Slogan at the bottom
        Text(
            text = "EXCELLENCE IN MOTION",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp)
                .alpha(textAlpha.value * 0.5f),
            style = MaterialTheme.typography.labelSmall.copy(
                color = Color.White,
                letterSpacing = 4.sp
            )
        )
    }
}

/**
 * Forwards to the coroutine delay in milliseconds. The unqualified delay calls in the entrance
 * effect resolve to this function, because no other delay is imported.
 */
private suspend fun delay(time: Long) {
    kotlinx.coroutines.delay(time)
}
