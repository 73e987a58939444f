/*
 * Builds the app's navigation graph for MainActivity and keeps the session user in step with a
 * global user list. The saved user seeds a currentUser state. A remembered merge combines it with
 * the matching global entry into remoteUserSync. A LaunchedEffect turns that value into receiver
 * registration, service start and a session save, or into teardown when it is null. remoteUserSync
 * also picks the start destination and is captured by several destination factories, so the graph
 * builder is remembered with it as a key. The login, home, map and profile routes write
 * currentUser to log in, log out or switch role.
 */
package com.example.chaskytours

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.compose.rememberNavController

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.repository.GlobalUserRepository
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.features.trip.TripViewModel

/**
 * Compose content for MainActivity: syncs the current user with the global list and builds the
 * navigation graph.
 */
internal class MainNavHost(private val mainActivity: MainActivity)
{
    @Composable
    operator fun invoke() {
        // Remembered across recompositions, so the same controller instance serves as a key in the
        // remember calls below.
        val navController = rememberNavController()
        val tripViewModel: TripViewModel = mainActivity.tripViewModel
        // The collected State object is handed to screens as is. Each screen reads .value itself
        // and recomposes on trip changes.
        val activeTripState = tripViewModel.activeTrip.collectAsState()
        
        // Lista global de usuarios
        val allUsersList = GlobalUserRepository.users.collectAsState()

        // The initializer runs only on first composition. Later values come from writes to this
        // state by the routes.
        val currentUser =
            remember { mutableStateOf(mainActivity.userPreferences.getSavedUser()) }
        
        // Buscar la versión actualizada del usuario actual en la lista global
        val remoteUserSync = remember(currentUser.value, allUsersList.value) {
            val current = currentUser.value
            val globalList = allUsersList.value
            if (current != null) {
                // encontrar match por id o teléfono; the session's role stays (the admin's "view as")
                val match = globalList.find { it.id == current.id || it.phone == current.phone }
                // Example: a session user viewing as COMPANY_DRIVER and a global entry with role
                // ADMIN give a copy of the global entry with role COMPANY_DRIVER. With no match,
                // the session user is kept as it is.
                match?.copy(role = current.role) ?: current
            } else null
        }

        val context = LocalContext.current


        // Reruns each time the synced user changes. A user registers receivers, applies its role,
        // starts services and persists it; null tears receivers and services down.
        LaunchedEffect(remoteUserSync) {
            val u = remoteUserSync
            if (u != null) {
                com.example.chaskytours.utils.BroadcastReceiverHelper.registerReceivers(context, u)
                // Role is applied before services are started for this user.
                mainActivity.serviceManager.setRole(u.role)
                // true requests the radio. SessionServiceManager starts it only when the role set
                // just before is not PASSENGER.
                mainActivity.serviceManager.startServices(u, true)
                // Saving the merged user makes the stored session follow updates from the global
                // list.
                mainActivity.userPreferences.saveUserSession(u)
            } else {
                com.example.chaskytours.utils.BroadcastReceiverHelper.unregisterReceivers(context)
                mainActivity.serviceManager.stopServices()
            }
        }

        // Home only when the login flag is set and a user resolved; either failing falls back to
        // splash.
        val startDest = if (mainActivity.userPreferences.isLoggedIn() && remoteUserSync != null) "home" else "splash"

        // Screens capture remoteUserSync and the shared states, so the graph builder is rebuilt
        // when any key changes.
        val navGraph: NavGraphBuilder.() -> Unit = remember(
            mainActivity, remoteUserSync, navController, activeTripState, context
        ) {
            {
                composable("splash", content = splashScreen(mainActivity, remoteUserSync, navController))
                composable("role_selection", content = roleSelectionScreen(navController))
                // The {role} placeholder is filled from routes such as login/pasajero. LoginRoute
                // reads it back under the same name.
                composable(
                    "login/{role}",
                    arguments = listOf(navArgument("role") { type = NavType.StringType }),
                    content = loginScreen(mainActivity, navController, currentUser)
                )
                composable(
                    "register/{role}",
                    arguments = listOf(navArgument("role") { type = NavType.StringType }),
                    content = registerScreen(navController)
                )
                composable(
                    "home",
                    content = homeScreen(
                        remoteUserSync,
                        activeTripState,
                        navController,
                        mainActivity,
                        context,
                        currentUser
                    )
                )
                composable(
                    "radio_tactical",
                    content = radioTacticalScreen(remoteUserSync, navController)
                )
                composable(
                    "map_full",
                    content = mapFullScreen(navController, mainActivity, activeTripState, currentUser)
                )
                composable("profile", content = profileScreen(mainActivity, navController, currentUser))
                composable("history", content = historyScreen())
                composable("trip_negotiation", content = tripNegotiationScreen(mainActivity, remoteUserSync, navController, activeTripState))
                composable(
                    "trip_tracking",
                    content = tripTrackingScreen(activeTripState, mainActivity, navController)
                )
                composable("rating", content = ratingScreen(activeTripState, mainActivity, navController))
            }
        }
        NavHost(
            navController = navController,
            startDestination = startDest,
            builder = navGraph
        )
    }

    /**
     * JvmStatic exposes these as static methods for Java callers. The two readers return null on a
     * type mismatch, and setCurrentUser writes through an unchecked cast.
     */
    companion object {
        // Accesos a los estados compartidos con las pantallas
        @JvmStatic
        internal fun activeTripOf(state: androidx.compose.runtime.State<*>): Trip? {
            // as? yields null instead of throwing when the value is not a Trip.
            @Suppress("UNCHECKED_CAST")
            return state.value as? Trip
        }

        @JvmStatic
        internal fun currentUserOf(state: androidx.compose.runtime.MutableState<*>): UserEntity? {
            // Null when the state holds anything other than a UserEntity.
            @Suppress("UNCHECKED_CAST")
            return state.value as? UserEntity
        }

        @JvmStatic
        internal fun setCurrentUser(state: androidx.compose.runtime.MutableState<*>, value: UserEntity?) {
            // Unchecked cast; callers must pass a state that holds UserEntity? values.
            @Suppress("UNCHECKED_CAST")
            (state as androidx.compose.runtime.MutableState<UserEntity?>).value = value
        }
    }
}
