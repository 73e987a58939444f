/*
 * Wraps closing a DrawerState as a suspend function value that does not use its CoroutineScope
 * parameter.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private class DrawerCloseAction5(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        
            // Suspends until the close animation ends.
            drawerState.close()
        
    }
}
