/*
 * Shows live tracking for the active trip and wires three actions: advancing the trip's status
 * through the trip view model, opening the rating destination, and going back. Each callback lives
 * in its own remember group. The status callback is keyed on the trip and the activity, so a new
 * trip instance gets a callback bound to it. The two navigation callbacks depend only on
 * navController. The driver dashboard opens this destination, and it hands off to RatingRoute when
 * the screen reports completion.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.features.trip.TripTrackingScreen

/**
 * Body of the trip-tracking destination. While no active trip is set it draws nothing, so a null
 * trip leaves the destination blank.
 */
internal class TripTrackingRoute(
    private val activeTrip: State<Trip?>,
    private val activity: MainActivity,
    private val navController: NavHostController,
) {
    /**
     * Neither parameter is read. The trip comes from the constructor State, not from the back
     * stack entry.
     */
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      backStackEntry: NavBackStackEntry,
    ) {
        val composer = currentComposer
        sourceInformation(composer,"C*318@18255L502,326@18803L104,329@18950L100,316@18141L939:MainActivity.kt#tc0gu3");
        // Tracing starts only if a trace is already running. The end call at the bottom uses the
        // same check so start and end events pair up.
        if (isTraceInProgress()) {
            traceEventStart(1483852545,0,-1,"com.example.chaskytours.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:315)");
        }
        // Reading through State makes this destination recompose whenever the active trip is
        // replaced.
        val trip = activeTrip.value
        if (trip != null) {
            // Each remember group has its own fixed key, and the groups always run in this order.
            // Reordering or dropping one shifts which cached lambda is read back.
            composer.startReplaceGroup(-2106086200);
            sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
            // The callback is rebuilt only when a different Trip or MainActivity instance arrives.
            // Composer.Empty means nothing is cached yet, as on first composition.
            val simulateStatusChanged = composer.changedInstance(trip) or composer.changedInstance(activity);
            val simulateStatusRemembered = composer.rememberedValue();
            // Example: with trip A cached, a recomposition that carries a different Trip instance
            // B makes changedInstance true. A new lambda bound to B then replaces the cached one.
            val onSimulateStatus = if (simulateStatusChanged || simulateStatusRemembered === Composer.Empty) {
                // The passed status is ignored; the trip's current status decides the next step.
                val simulateStatus = fun(tripStatus: TripStatus) {
                    // Status is read when the callback runs, so each call advances one step:
                    // MOVING_TO_PICKUP to pickup arrival, ARRIVED_PICKUP to journey start,
                    // IN_PROGRESS to destination arrival. Any other status does nothing.
                    when (trip.status) {
        TripStatus.MOVING_TO_PICKUP -> {
            activity.tripViewModel.notifyArrivedAtPickUp()
        }
        TripStatus.ARRIVED_PICKUP -> {
            activity.tripViewModel.startJourney()
        }
        TripStatus.IN_PROGRESS -> {
            activity.tripViewModel.notifyArrivedAtDestination()
        }
        else -> {}
    }
                };
                composer.updateRememberedValue(simulateStatus);
                simulateStatus
            } else simulateStatusRemembered as (TripStatus) -> Unit;
            composer.endReplaceGroup();
            // Keyed only on navController, so a new trip instance does not rebuild the navigation
            // callbacks.
            composer.startReplaceGroup(-2106069062);
            sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
            val tripCompletedChanged = composer.changedInstance(navController);
            val tripCompletedRemembered = composer.rememberedValue();
            val onTripCompleted = if (tripCompletedChanged || tripCompletedRemembered === Composer.Empty) {
                val tripCompleted = fun() {
                    // rating is pushed on top of this entry. RatingRoute later pops up to and
                    // including home, which clears this entry too.
                    navController.navigate("rating")
                };
                composer.updateRememberedValue(tripCompleted);
                tripCompleted
            } else tripCompletedRemembered as () -> Unit;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-2106064362);
            sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
            val backChanged = composer.changedInstance(navController);
            val backRemembered = composer.rememberedValue();
            val onBack = if (backChanged || backRemembered === Composer.Empty) {
                val back = fun() {
                    // Back pops to the entry below, which is the dashboard when tracking was
                    // opened from it.
                    navController.popBackStack()
                };
                composer.updateRememberedValue(back);
                back
            } else backRemembered as () -> Unit;
            composer.endReplaceGroup();
            // The trip passed here is the one read at the top of this composition. The callbacks
            // are the cached ones unless their keys changed.
            TripTrackingScreen(trip = trip, onSimulateStatus = onSimulateStatus, onTripCompleted = onTripCompleted, onBack = onBack)
        }
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
