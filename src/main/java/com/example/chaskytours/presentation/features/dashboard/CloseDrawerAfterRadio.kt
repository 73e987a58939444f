/*
 * Closes the navigation drawer after the radio entry is picked. DriverDashboardScreen launches
 * this right after calling onRadioClick.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer finishes closing; needs a coroutine scope such as
 * rememberCoroutineScope.
 */
internal suspend fun closeDrawerAfterRadio(drawerState: DrawerState) {
    drawerState.close()
}
