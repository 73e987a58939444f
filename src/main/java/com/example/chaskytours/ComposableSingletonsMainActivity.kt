package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.features.reports.HistoryScreen
import com.google.android.gms.maps.model.LatLng

/**
 * Keeping the lambda in an object creates it once, so every reference shares one instance.
 */
object ComposableSingletonsMainActivity {
  /**
   * The back stack entry is never read, so route arguments cannot change the screen. HistoryScreen
   * always gets the same three trips, all at LatLng(0.0, 0.0), and the list is rebuilt on each
   * recomposition because it is not remembered.
   */
  internal val lambda_1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val tripFakes = listOf(
        Trip(id = "T1", passengerId = "0", passengerName = "Maria", passengerPhone = "7122", startPoint = "Plaza de Armas", startLocation = LatLng(0.0, 0.0), endPoint = "Aeropuerto Cusco", endLocation = LatLng(0.0, 0.0), distance = 20.0, duration = 25.0, driverName = "Pedro Perez", vehiclePlate = "ABC-123", startTime = "12:30", passengerCount = 5),
        Trip(id = "T2", passengerId = "0", passengerName = "Jose", passengerPhone = "7555", startPoint = "Hotel Hilton", startLocation = LatLng(0.0, 0.0), endPoint = "Ollantaytambo", endLocation = LatLng(0.0, 0.0), distance = 100.0, duration = 120.0, driverName = "Pedro Perez", vehiclePlate = "ABC-123", startTime = "10:15", passengerCount = 4),
        Trip(id = "T3", passengerId = "0", passengerName = "Ana", passengerPhone = "7888", startPoint = "Mercado Central", startLocation = LatLng(0.0, 0.0), endPoint = "Sacsayhuamán", endLocation = LatLng(0.0, 0.0), distance = 30.0, duration = 35.0, driverName = "Pedro Perez", vehiclePlate = "ABC-123", startTime = "09:00", passengerCount = 5)
    )
    HistoryScreen(trips = tripFakes)
  }
}
