/*
 * Renders the role selection screen inside the premium theme so it can be shown as a Compose
 * design-time preview.
 */
package com.example.chaskytours.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.example.chaskytours.features.selection.presentation.RoleSelectionScreen
import com.example.chaskytours.presentation.theme.ChaskyPremiumTheme

@Preview
@Composable
fun MainAppPreview() {
    ChaskyPremiumTheme {
        // Four empty lambdas fill its positional parameters, so calling any of them does nothing
        // in the preview.
        RoleSelectionScreen(
            {},
            {},
            {},
            {}
        )
    }
}
