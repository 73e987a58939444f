/*
 * Holds a composable that shows SplashScreen with an empty callback, so nothing navigates.
 */
package com.example.chaskytours.features.splash.presentation

import androidx.compose.runtime.Composable
import com.example.chaskytours.presentation.features.splash.SplashScreen

internal val splashScreenWithoutNavigation: @Composable () -> Unit = {
    SplashScreen({})
}
