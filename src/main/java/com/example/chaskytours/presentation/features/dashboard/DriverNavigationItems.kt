package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Radar
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.chaskytours.presentation.theme.PremiumGold

/* Elementos de la barra inferior del panel del conductor; cada uno selecciona su índice de pestaña. */
@Composable
internal fun RowScope.DriverNavigationItems(activeBottomTab: MutableIntState) {
    // List position is the tab index that DriverDashboardContent shows: 0 radar ... 4 perfil.
    listOf<Pair<String, ImageVector>>(
        "Radar" to Icons.Default.Radar,
        "Mapa" to Icons.Default.Map,
        "Radio" to Icons.Default.Radio,
        "Historial" to Icons.Default.History,
        "Perfil" to Icons.Default.Person
    ).forEachIndexed { index, (label, icon) ->
        NavigationBarItem(
            selected = activeBottomTab.intValue == index,
            onClick = { activeBottomTab.intValue = index },
            icon = { Icon(icon, contentDescription = label) },
            label = { Text(text = label) },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = PremiumGold,
                selectedTextColor = PremiumGold,
                indicatorColor = Color.White.copy(0.1f)
            )
        )
    }
}
