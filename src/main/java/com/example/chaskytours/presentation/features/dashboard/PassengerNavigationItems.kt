/*
 * Draws five bottom navigation bar items for the passenger view. All of them read and write one
 * shared MutableIntState, which holds the index of the active tab. The caller owns that state and
 * must place these items inside a navigation bar row, since the function extends RowScope. Each
 * item shows as selected when the state equals its fixed index, and sets the state to that index
 * when tapped. All five use the same gold selected colors and a white indicator at 10% opacity.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Reading intValue during composition subscribes these items to the state, so any write to it,
 * from here or elsewhere, recomposes them with the new selection.
 */
@Composable
internal fun RowScope.PassengerNavigationItems(activeBottomTab: MutableIntState) {
    // Index 0 is the search tab; if the state holds a value outside 0 to 4, no item shows as
    // selected.
    NavigationBarItem(
        selected = activeBottomTab.intValue == 0,
        onClick = { activeBottomTab.intValue = 0 },
        icon = { Icon(Icons.Default.Search, contentDescription = "Buscar") },
        label = { Text(text = "Buscar") },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = PremiumGold,
            selectedTextColor = PremiumGold,
            indicatorColor = Color.White.copy(0.1f)
        )
    )
    // Index 1; for example, tapping it while 3 is active sets the state to 1, so item 3 loses its
    // selection and this one gains it.
    NavigationBarItem(
        selected = activeBottomTab.intValue == 1,
        onClick = { activeBottomTab.intValue = 1 },
        icon = { Icon(Icons.AutoMirrored.Filled.ListAlt, contentDescription = "Tours") },
        label = { Text(text = "Tours") },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = PremiumGold,
            selectedTextColor = PremiumGold,
            indicatorColor = Color.White.copy(0.1f)
        )
    )
    // Index 2; the colors are built separately for each item with the same arguments, so a color
    // change has to be made in all five.
    NavigationBarItem(
        selected = activeBottomTab.intValue == 2,
        onClick = { activeBottomTab.intValue = 2 },
        icon = { Icon(Icons.Default.ConfirmationNumber, contentDescription = "Ofertas") },
        label = { Text(text = "Ofertas") },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = PremiumGold,
            selectedTextColor = PremiumGold,
            indicatorColor = Color.White.copy(0.1f)
        )
    )
    // Index 3; tapping the item that is already active writes the same value again, so the
    // selection does not change.
    NavigationBarItem(
        selected = activeBottomTab.intValue == 3,
        onClick = { activeBottomTab.intValue = 3 },
        icon = { Icon(Icons.Default.Favorite, contentDescription = "Favoritos") },
        label = { Text(text = "Favoritos") },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = PremiumGold,
            selectedTextColor = PremiumGold,
            indicatorColor = Color.White.copy(0.1f)
        )
    )
    // Index 4 is the last tab; selection depends only on this integer match, so a new item needs
    // an index no other item uses.
    NavigationBarItem(
        selected = activeBottomTab.intValue == 4,
        onClick = { activeBottomTab.intValue = 4 },
        icon = { Icon(Icons.Default.Person, contentDescription = "Perfil") },
        label = { Text(text = "Perfil") },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = PremiumGold,
            selectedTextColor = PremiumGold,
            indicatorColor = Color.White.copy(0.1f)
        )
    )
}
