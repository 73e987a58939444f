package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.features.trip.TripNegotiationScreen
import com.google.android.gms.maps.model.LatLng

@Composable
fun AnimatedContentScope.TripNegotiationRoute(
    backStackEntry: NavBackStackEntry,
    activity: MainActivity,
    effectiveUser: UserEntity?,
    navController: NavHostController,
    activeTrip: State<Trip?>
) {
    val tripState = activeTrip.value
    // The trip id comes from the clock, for example "T-1712345678901". Two requests in the same
    // millisecond get the same id. With no user, passengerId is "0". A blank name falls back to
    // the user's nombre, then "Pasajero". A blank phone falls back to dni, then "00000000".
    // Origin and destination are fixed values. The bid is accepted before
    // navigating to trip_tracking.
    TripNegotiationScreen(
        trip = tripState,
        onRequestTrip = { passengerName, passengerPhone, payment ->
            val newTrip = Trip(
                id = "T-${System.currentTimeMillis()}",
                passengerId = effectiveUser?.id ?: "0",
                passengerName = passengerName.ifBlank { effectiveUser?.nombre ?: "Pasajero" },
                passengerDni = effectiveUser?.dni ?: "",
                passengerWhatsApp = passengerPhone.ifBlank { effectiveUser?.dni ?: "00000000" },
                pickupLocation = LatLng(-13.5170, -71.9780),
                pickupName = "Sacsayhuamán",
                destinationLocation = AbancayPoints.aeropuertoCusco,
                paymentMethod = payment
            )
            activity.tripViewModel.startRequest(newTrip)
        },
        onAcceptBid = { bid ->
            activity.tripViewModel.passengerAcceptsDriverBid(bid)
            navController.navigate("trip_tracking")
        }
    )
}
