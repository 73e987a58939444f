/*
 * Draws the driver dashboard's bottom navigation bar with a faint white outline and gold content,
 * and hands its items to DriverNavigationItems. Tapping an item writes that item's index into
 * activeBottomTab, which DriverDashboardScreen reads to choose the tab body.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold

/* Barra de navegación inferior del panel del conductor. */
@Composable
internal fun DriverBottomBar(activeBottomTab: MutableIntState) {
    // The bar and its items share one selection state.
    NavigationBar(
        modifier = Modifier.border(BorderStroke(1.dp, Color.White.copy(alpha = 0.08f))),
        containerColor = BackgroundDark,
        contentColor = PremiumGold,
        tonalElevation = 6.dp
    ) {
        // The items are composed inside the bar's RowScope, which DriverNavigationItems needs as
        // its receiver.
        DriverNavigationItems(activeBottomTab = activeBottomTab)
    }
}
