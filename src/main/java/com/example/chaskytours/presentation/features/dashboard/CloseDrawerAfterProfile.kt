/*
 * Closes the navigation drawer after the profile entry is picked. DriverDashboardScreen launches
 * this right after onPerfilClick.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

/**
 * Suspends while the drawer animates shut; call it from a coroutine scope.
 */
internal suspend fun closeDrawerAfterProfile(drawerState: DrawerState) {
    drawerState.close()
}
