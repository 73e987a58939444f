/*
 * Closes the navigation drawer after the trip search entry is picked. DriverDashboardScreen
 * launches this right after onBuscarViaje.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

/**
 * Suspends until the close animation ends, so call it from a coroutine scope.
 */
internal suspend fun closeDrawerAfterTripSearch(drawerState: DrawerState) {
    drawerState.close()
}
