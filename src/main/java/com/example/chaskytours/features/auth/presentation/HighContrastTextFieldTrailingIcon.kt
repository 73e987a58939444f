/*
 * Draws the trailing eye icon for a password field, showing the open eye when passwordVisible is
 * true and the crossed-out eye otherwise, at 22 dp in a fixed tint. It has no click handler and
 * holds no state, so toggling visibility is up to the caller.
 */
package com.example.chaskytours.features.auth.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun HighContrastTextFieldTrailingIcon(passwordVisible: Boolean) {
    Icon(
        imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
        contentDescription = "Mostrar contraseña",
        modifier = Modifier.size(22.dp),
        tint = Color(0xFF94A3B8)
    )
}
