/*
 * Opens the given drawer and suspends until that finishes, so it must be called from a coroutine.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

private suspend fun openPassengerDrawer(drawerState: DrawerState) {
    drawerState.open()
}
