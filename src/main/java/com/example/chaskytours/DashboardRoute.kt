/*
 * Picks the dashboard that matches the effective user's role and turns each dashboard action into
 * a navigation, a trip view-model call or a session change. invoke reads the role and the active
 * trip and hands lambdas to the screens. Those lambdas call the private companion helpers. The
 * helpers write the shared currentUser state and the stored session through
 * activity.userPreferences. The logout helpers also stop the radio service before navigating.
 * Because currentUser feeds the synced user in MainNavHost, a write here changes which dashboard
 * renders once the graph is rebuilt with the new user.
 */
package com.example.chaskytours

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService
import com.example.chaskytours.presentation.features.dashboard.AdminDashboardScreen
import com.example.chaskytours.presentation.features.dashboard.DriverDashboardScreen
import com.example.chaskytours.presentation.features.dashboard.PassengerDashboardScreen

/**
 * Contenido del NavHost de [MainActivity.onCreate]: muestra el dashboard
 * que corresponde al rol del usuario efectivo.
 */
internal class DashboardRoute(
    private val effectiveUser: UserEntity?,
    private val activeTrip: State<Trip?>,
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val context: Context,
    private val currentUser: MutableState<UserEntity?>
) {
    /**
     * This is the content of the "home" destination. animatedScope and entry are never read; every
     * input comes from the constructor, and activeTrip is read through its State.
     */
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Sin usuario no se renderiza nada
        if (effectiveUser != null) {
            // effectiveUser is a private constructor val, so the smart cast to non-null from the
            // check above holds here and in every lambda below.
            when (effectiveUser.role) {

                // viajeActivo is read during composition, so the driver screen redraws when the
                // trip changes. onBuscarViaje defers its read of the trip until the click.
                UserRole.COMPANY_DRIVER, UserRole.INDEPENDENT_DRIVER -> {
                    // Both driver roles share one dashboard. A fare offer falls back to 5.0 when
                    // the trip has no offeredFare, and is sent with this user as the driver.
                    DriverDashboardScreen(
                        user = effectiveUser,
                        nombre = effectiveUser.nombre,
                        averageRating = effectiveUser.averageRating,
                        onBuscarViaje = { DashboardRoute.openTripOrMap(navController, activeTrip) },
                        onRadioClick = { navController.navigate("radio_tactical") },
                        onHistorialClick = { navController.navigate("history") },
                        onPerfilClick = { navController.navigate("profile") },
                        viajeActivo = activeTrip.value,
                        onOfertarClick = { trip ->
                            activity.tripViewModel.driverOffersFare(
                                fareOffer = trip.offeredFare ?: 5.0,
                                companyDriver = effectiveUser
                            )
                        },
                        onTripClick = { navController.navigate("trip_tracking") },
                        onLogout = { DashboardRoute.logoutDriver(context, activity, navController, currentUser) }
                    )
                }

                // Requesting a trip always opens trip_negotiation, with no check for an active
                // trip. The passenger screen gets no radio, map or profile callback.
                UserRole.PASSENGER -> {
                    PassengerDashboardScreen(
                        nombre = effectiveUser.nombre,
                        onRequestTrip = {
                            navController.navigate("trip_negotiation")
                        },
                        onHistorialClick = { navController.navigate("history") },
                        onLogout = {
                            DashboardRoute.logoutPassenger(context, activity, navController, currentUser)
                        }
                    )
                }

                // Admin and super admin share the admin dashboard. Its "view as" actions overwrite
                // the stored role.
                UserRole.ADMIN, UserRole.SUPER_ADMIN -> {
                    // The admin screen receives only the name. The two view-as callbacks close
                    // over effectiveUser, so the switched copy keeps this user's id, phone and
                    // other fields.
                    AdminDashboardScreen(
                        nombre = effectiveUser.nombre,
                        onLogout = { DashboardRoute.logoutAdmin(context, activity, navController, currentUser) },
                        onRadioClick = { navController.navigate("radio_tactical") },
                        onMapaFullClick = { navController.navigate("map_full") },
                        onVerComoConductor = { DashboardRoute.switchToCompanyDriver(effectiveUser, activity, currentUser) },
                        onVerComoPasajero = { DashboardRoute.switchToPassenger(effectiveUser, activity, currentUser) }
                    )
                }
            }
        }
    }

    /**
     * These helpers take every dependency as a parameter and keep no state of their own.
     */
    companion object {
        /**
         * Abre el tracking si hay viaje activo, o mapa completo en otro caso.
         */
        private fun openTripOrMap(navController: NavHostController, activeTrip: State<Trip?>) {
            // activeTrip is read when the click happens, not at composition, so the current trip
            // decides the route.
            if (activeTrip.value != null) {
                navController.navigate("trip_tracking")
            } else {
                navController.navigate("map_full")
            }
        }

        private fun logoutDriver(
            context: Context,
            activity: MainActivity,
            navController: NavHostController,
            currentUser: MutableState<UserEntity?>
        ) {
            // The radio service is stopped before the session is cleared. Then currentUser is set
            // to null so this content renders nothing before the navigation.
            ChaskyRadioForegroundService.stopRadioService(context)
            activity.userPreferences.clearSession()
            currentUser.value = null
            // popUpTo("home") inclusive drops the dashboard from the back stack, so Back from role
            // selection cannot return to a session that was just cleared.
            navController.navigate("role_selection") {
                popUpTo("home") { inclusive = true }
            }
        }

        /**
         * Its body matches logoutDriver line for line, so any change to the logout order has to be
         * made in all three logout helpers.
         */
        private fun logoutPassenger(
            context: Context,
            activity: MainActivity,
            navController: NavHostController,
            currentUser: MutableState<UserEntity?>
        ) {
            // Same order as the driver logout: stop the radio, clear the session, null the user,
            // then replace "home" with role selection.
            ChaskyRadioForegroundService.stopRadioService(context)
            activity.userPreferences.clearSession()
            currentUser.value = null
            navController.navigate("role_selection") {
                popUpTo("home") { inclusive = true }
            }
        }

        private fun logoutAdmin(
            context: Context,
            activity: MainActivity,
            navController: NavHostController,
            currentUser: MutableState<UserEntity?>
        ) {
            // Same order as the driver logout. Admins can open the radio screen too, so the
            // service is stopped here as well.
            ChaskyRadioForegroundService.stopRadioService(context)
            activity.userPreferences.clearSession()
            currentUser.value = null
            navController.navigate("role_selection") {
                popUpTo("home") { inclusive = true }
            }
        }

        /**
         * Example: an ADMIN user becomes a copy with role COMPANY_DRIVER and the same id and
         * phone. MainNavHost's sync then keeps COMPANY_DRIVER, because it copies the session's
         * role onto the matching global entry.
         */
        private fun switchToCompanyDriver(
            effectiveUser: UserEntity,
            activity: MainActivity,
            currentUser: MutableState<UserEntity?>
        ) {
            // The role is replaced on a copy. Setting currentUser makes this content show the
            // driver dashboard for the same user, and saving the copy keeps that role in the
            // stored session.
            val updated = effectiveUser.copy(role = UserRole.COMPANY_DRIVER)
            currentUser.value = updated
            // The state is written before the save. The synced-user effect in MainNavHost also
            // saves the session when the synced user changes, so this role is stored again there,
            // merged with the global entry.
            activity.userPreferences.saveUserSession(updated)
        }

        /**
         * Example: a SUPER_ADMIN becomes PASSENGER, and the passenger branch then renders. None of
         * that dashboard's callbacks leads back to the admin view. setRole(PASSENGER) makes
         * startServices skip starting the radio.
         */
        private fun switchToPassenger(
            effectiveUser: UserEntity,
            activity: MainActivity,
            currentUser: MutableState<UserEntity?>
        ) {
            // Same as switchToCompanyDriver, but the copy gets PASSENGER and opens the passenger
            // dashboard.
            val updated = effectiveUser.copy(role = UserRole.PASSENGER)
            currentUser.value = updated
            activity.userPreferences.saveUserSession(updated)
        }
    }
}
