/*
 * Suspends until the given drawer has finished closing, so it must be called from a coroutine.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}
