package com.example.chaskytours.presentation.theme

import androidx.compose.ui.graphics.Color

// --- Colores de la Identidad ChaskyTours ---

val BackgroundDark = Color(0xFF040407) // Negro profundo
val SurfaceDark = Color(0xFF0F0F16)    // Superficie oscura
val PremiumGold = Color(0xFFD4AF37)    // Oro de Lujo
val AccentBlue = Color(0xFF1A73E8)     // Azul de acento

// Texto
val TextPrimary = Color(0xFFF5F5F7)
val TextSecondary = Color(0xFF8E8E93)

// Estados
val SuccessGreen = Color(0xFF34C759)
val ErrorRed = Color(0xFFFF3B30)

// Gradientes
val LuxuryGradient = listOf(BackgroundDark, Color(0xFF0D0D14))

/**
 * Alpha byte 0x1A is 26/255, which is about 10% opaque white.
 */
val GlassColor = Color(0x1AFFFFFF)
val GoldLight = Color(0xFFFFE082)
