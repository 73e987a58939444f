/*
 * Shows the rating screen for the active trip. Once a rating is given, it finalizes the trip
 * through the trip view model and returns to a fresh home entry. The onRated callback is cached in
 * a remember group keyed on activity and navController. Nothing is rendered while activeTrip holds
 * null.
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
import com.example.chaskytours.presentation.features.trip.RatingScreen

/**
 * Rating destination. Like tracking, it renders nothing while no active trip is set.
 */
internal class RatingRoute(
    private val activeTrip: State<Trip?>,
    private val activity: MainActivity,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      backStackEntry: NavBackStackEntry,
    ) {
        val composer = currentComposer
        sourceInformation(composer,"C*340@19353L303,338@19251L435:MainActivity.kt#tc0gu3");
        if (isTraceInProgress()) {
            traceEventStart(-1013664288,0,-1,"com.example.chaskytours.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:337)");
        }
        // Reading through State subscribes this destination, so it redraws when the trip is
        // cleared or replaced.
        val trip = activeTrip.value
        if (trip != null) {
            // This group is opened only when a trip exists, so the onRated slot is created on the
            // first composition that has a trip.
            composer.startReplaceGroup(-2106051263);
            sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
            // The callback does not capture the trip, so only activity and navController are keys.
            // A new trip keeps the cached callback.
            val ratedChanged = composer.changedInstance(activity) or composer.changedInstance(navController);
            val ratedRemembered = composer.rememberedValue();
            val onRated = if (ratedChanged || ratedRemembered === Composer.Empty) {
                val rated = fun(rating: Int) {
                    // The rating reaches the view model before any navigation happens.
                    activity.tripViewModel.finalizeTrip(rating)
                    navController.navigate("home") {
                        // An inclusive pop of "home" drops the old home entry and every entry
                        // above it, including this rating entry. Back from the new home therefore
                        // cannot return here.
                        popUpTo("home") { inclusive = true }
                    }
                };
                composer.updateRememberedValue(rated);
                rated
            } else ratedRemembered as (Int) -> Unit;
            composer.endReplaceGroup();
            // The Int rating from RatingScreen is passed to finalizeTrip unchanged; this code
            // applies no range check.
            RatingScreen(trip = trip, onRated = onRated)
        }
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
