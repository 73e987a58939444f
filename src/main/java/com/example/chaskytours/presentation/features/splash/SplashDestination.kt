/*
 * Navigation targets for the splash screen, where Idle means none has been chosen yet.
 */
package com.example.chaskytours.presentation.features.splash

sealed class SplashDestination {
    object Idle : SplashDestination()
    object Home : SplashDestination()
    object Login : SplashDestination()
}
