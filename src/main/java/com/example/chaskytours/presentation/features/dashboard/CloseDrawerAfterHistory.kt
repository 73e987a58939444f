/*
 * Closes the navigation drawer after the history entry is picked. DriverDashboardScreen launches
 * this right after onHistorialClick.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

/**
 * Returns only after the close animation completes, so later steps see a closed drawer.
 */
internal suspend fun closeDrawerAfterHistory(drawerState: DrawerState) {
    drawerState.close()
}
