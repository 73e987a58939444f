/*
 * Wraps content in a Material3 theme that always uses one dark scheme built from the app palette.
 * Slots not set here keep the darkColorScheme defaults.
 */
package com.example.chaskytours.presentation.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Esquema de color oscuro de Material3
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = PremiumGold,
    onPrimary = Color.Black,
    secondary = AccentBlue,
    background = BackgroundDark,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary,
    error = ErrorRed
)

/**
 * This takes no dark-mode flag, so the system light or dark setting never changes these colors.
 */
@Composable
fun ChaskyPremiumTheme(
    content: @Composable () -> Unit
) {
    // Siempre se aplica el esquema oscuro
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}
