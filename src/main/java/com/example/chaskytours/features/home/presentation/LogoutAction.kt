/*
 * Draws one icon button for a row, such as an app bar's actions, showing a red logout icon with a
 * Spanish accessibility label and calling onLogout when tapped.
 */
package com.example.chaskytours.features.home.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.LogoutAction(
    onLogout: () -> Unit
) {
    IconButton(onClick = onLogout) {
        Icon(
            imageVector = Icons.Default.Logout,
            contentDescription = "Cerrar sesión",
            tint = Color(0xFFFF6B6B)
        )
    }
}
