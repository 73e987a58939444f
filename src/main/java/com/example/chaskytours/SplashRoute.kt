/*
 * Routes away from the splash screen once it picks a destination, sending the user to role
 * selection or home.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.presentation.features.splash.SplashDestination
import com.example.chaskytours.presentation.features.splash.SplashScreen

@Composable
fun AnimatedContentScope.SplashRoute(
    backStackEntry: NavBackStackEntry,
    activity: MainActivity,
    effectiveUser: UserEntity?,
    navController: NavHostController
) {
    // A session needs both the preferences flag and a non-null user; without either, any
    // destination except Home goes to role selection.
    SplashScreen(
        onNavigate = { destination ->
            val isLoggedIn = activity.userPreferences.isLoggedIn() && effectiveUser != null
            if (!isLoggedIn && destination !is SplashDestination.Home) {
                // Sin sesión y con un destino distinto de Home, forzamos la selección de rol
                navController.navigate("role_selection") {
                    // Popping splash inclusively keeps back from returning to it.
                    popUpTo("splash") { inclusive = true }
                }
            } else {
                // Home is also reached without a session when the splash asks for it.
                navController.navigate("home") {
                    popUpTo("splash") { inclusive = true }
                }
            }
        }
    )
}
