package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState

/* Abre el cajón de navegación lateral. */
internal suspend fun openDrawer(drawerState: DrawerState) {
    // Suspends until the open animation ends, so it must be called from a coroutine.
    drawerState.open()
}
