/*
 * Adapts route classes and route functions to DestinationContent, the lambda type that
 * composable() takes for each destination of the graph. Factories that build a route object create
 * it once per factory call, and the returned lambda reuses that object on every composition. The
 * remaining factories call their route function inside the lambda on each composition. MainNavHost
 * calls these factories inside a remembered builder, so a new route object appears only when that
 * builder is rebuilt.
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
import com.example.chaskytours.domain.models.Trip

/** Content of one `composable(...)` destination of the NavHost. */
internal typealias DestinationContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/**
 * Contenido raíz de [MainActivity]: el grafo de navegación de [MainNavHost].
 */
@Composable
internal fun MainContent(activity: MainActivity) {
    // MainNavHost(activity) only stores the activity, and the trailing () runs its composable
    // invoke, where all remembered state lives.
    MainNavHost(activity)()
}

// Each factory wraps the existing route that takes the same arguments.

internal fun splashScreen(activity: MainActivity, user: UserEntity?, nav: NavHostController): DestinationContent =
    { entry -> SplashRoute(entry, activity, user, nav) }

internal fun roleSelectionScreen(nav: NavHostController): DestinationContent {
    val route = RoleSelectionRoute(nav)
    // this is the lambda's AnimatedContentScope receiver, forwarded as the route's first argument.
    return { entry -> route(this, entry) }
}

internal fun loginScreen(activity: MainActivity, nav: NavHostController, currentUser: MutableState<UserEntity?>): DestinationContent {
    val route = LoginRoute(activity, nav, currentUser)
    return { entry -> route(this, entry) }
}

internal fun registerScreen(nav: NavHostController): DestinationContent {
    val route = RegisterRoute(nav)
    return { entry -> route(this, entry) }
}

internal fun homeScreen(
    user: UserEntity?,
    activeTrip: State<Trip?>,
    nav: NavHostController,
    activity: MainActivity,
    context: Context,
    currentUser: MutableState<UserEntity?>
): DestinationContent {
    // user is captured at factory time. The dashboard therefore shows the user from the last
    // builder rebuild, not a live read of currentUser.
    val route = DashboardRoute(user, activeTrip, nav, activity, context, currentUser)
    return { entry -> route(this, entry) }
}

internal fun radioTacticalScreen(user: UserEntity?, nav: NavHostController): DestinationContent {
    val route = RadioScreenRoute(user, nav)
    return { entry -> route(this, entry) }
}

internal fun mapFullScreen(
    nav: NavHostController,
    activity: MainActivity,
    activeTrip: State<Trip?>,
    currentUser: MutableState<UserEntity?>
): DestinationContent {
    // map_full is served by HomeScreenRoute, a different route class from the DashboardRoute
    // behind "home".
    val route = HomeScreenRoute(nav, activity, activeTrip, currentUser)
    return { entry -> route(this, entry) }
}

internal fun profileScreen(activity: MainActivity, nav: NavHostController, currentUser: MutableState<UserEntity?>): DestinationContent =
    { entry -> ProfileRoute(entry, activity, nav, currentUser) }

/**
 * Returns a shared lambda held by ComposableSingletonsMainActivity instead of building a new one
 * per call.
 */
internal fun historyScreen(): DestinationContent = ComposableSingletonsMainActivity.historyRoute

internal fun tripNegotiationScreen(
    activity: MainActivity,
    user: UserEntity?,
    nav: NavHostController,
    activeTrip: State<Trip?>
): DestinationContent =
    { entry -> TripNegotiationRoute(entry, activity, user, nav, activeTrip) }

internal fun tripTrackingScreen(activeTrip: State<Trip?>, activity: MainActivity, nav: NavHostController): DestinationContent {
    val route = TripTrackingRoute(activeTrip, activity, nav)
    return { entry -> route(this, entry) }
}

internal fun ratingScreen(activeTrip: State<Trip?>, activity: MainActivity, nav: NavHostController): DestinationContent {
    val route = RatingRoute(activeTrip, activity, nav)
    return { entry -> route(this, entry) }
}
