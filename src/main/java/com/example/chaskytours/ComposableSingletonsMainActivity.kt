/*
 * Holds a composable lambda that renders the history screen from a fixed list of three trips built
 * inline. The lambda's receiver and parameter match the content signature that Navigation Compose
 * expects for a destination, so it can be registered as a route's content.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.features.reports.HistoryScreen
import com.google.android.gms.maps.model.LatLng

/**
 * Keeping the lambda in an object creates it once and shares it, rather than allocating a new one
 * at each use.
 */
object ComposableSingletonsMainActivity {
  /**
   * The trip list is built inside the lambda without remember, so each recomposition creates a new
   * list. All three trips carry zero coordinates, and only their names and times differ.
   */
  internal val historyRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val tripFakes = listOf(
        Trip(id = "T1", passengerId = "0", passengerName = "Maria", passengerDni = "00000000", passengerWhatsApp = "7122", pickupName = "Plaza de Armas", pickupLocation = LatLng(0.0, 0.0), destinationName = "Aeropuerto Cusco", destinationLocation = LatLng(0.0, 0.0), driverName = "Pedro Perez", driverPlate = "ABC-123", timestamp = "12:30"),
        Trip(id = "T2", passengerId = "0", passengerName = "Jose", passengerDni = "00000000", passengerWhatsApp = "7555", pickupName = "Hotel Hilton", pickupLocation = LatLng(0.0, 0.0), destinationName = "Ollantaytambo", destinationLocation = LatLng(0.0, 0.0), driverName = "Pedro Perez", driverPlate = "ABC-123", timestamp = "10:15"),
        Trip(id = "T3", passengerId = "0", passengerName = "Ana", passengerDni = "00000000", passengerWhatsApp = "7888", pickupName = "Mercado Central", pickupLocation = LatLng(0.0, 0.0), destinationName = "Sacsayhuamán", destinationLocation = LatLng(0.0, 0.0), driverName = "Pedro Perez", driverPlate = "ABC-123", timestamp = "09:00")
    )
    HistoryScreen(trips = tripFakes)
  }
}
