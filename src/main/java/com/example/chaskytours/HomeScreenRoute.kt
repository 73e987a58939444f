/*
 * Wraps HomeScreen as a navigation destination and turns each home action into a route change.
 * Logout stops the radio foreground service, clears the stored session, sets the shared user state
 * to null and goes to role selection.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService
import com.example.chaskytours.presentation.features.home.HomeScreen

internal class HomeScreenRoute(
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val activeTrip: State<Trip?>,
    private val currentUser: MutableState<UserEntity?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Reading the State's value inside the composable subscribes this composition to it, so
        // HomeScreen recomposes whenever the active trip changes.
        val currentActiveTrip = activeTrip.value
        
        HomeScreen(
            activeTrip = currentActiveTrip,
            onNavigateToProfile = { navController.navigate("profile") },
            onNavigateToHistory = { navController.navigate("history") },
            onNavigateToTracking = { navController.navigate("trip_tracking") },
            onNavigateToRadio = { navController.navigate("radio_tactical") },
            onLogout = {
                // As on the dashboards' logout, the radio service stops before the session goes.
                ChaskyRadioForegroundService.stopRadioService(activity)
                activity.userPreferences.clearSession()
                currentUser.value = null
                navController.navigate("role_selection") {
                    // Removing "home" itself from the back stack means pressing Back after logout
                    // cannot reopen the home screen.
                    popUpTo("home") { inclusive = true }
                }
            }
        )
    }
}
