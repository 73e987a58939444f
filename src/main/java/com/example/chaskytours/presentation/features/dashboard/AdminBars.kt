/*
 * Builds the two fixed bars of the admin dashboard. The top bar shows a gold caption above the
 * admin's name, plus five icon actions that each only call the callback passed for them. The
 * bottom bar draws five tabs from one label-icon list and reports taps as list indices. The
 * dashboard that owns activeBottomTab therefore decides what each index shows, and its own order
 * must stay in step with this list. Neither bar holds state: the selected tab and every action are
 * handled by the caller.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold

/** Top bar of the admin dashboard: the admin's name and the global actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AdminTopBar(
    adminName: String,
    onRadioClick: () -> Unit,
    onCreateChannel: () -> Unit,
    onVerComoConductor: () -> Unit,
    onVerComoPasajero: () -> Unit,
    onLogout: () -> Unit
) {
    // Actions are drawn left to right in the order written. All of them take PremiumGold from
    // actionIconContentColor except logout, whose own tint overrides it.
    TopAppBar(
        title = {
            Column {
                Text("PANEL ADMINISTRADOR", color = PremiumGold, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                // maxLines = 1 keeps a long admin name from growing the title area beyond a single
                // line.
                Text(adminName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Black, maxLines = 1)
            }
        },
        actions = {
            IconButton(onClick = onRadioClick) { Icon(Icons.Default.SettingsInputAntenna, contentDescription = "Radio táctica") }
            IconButton(onClick = onCreateChannel) { Icon(Icons.Default.AddCircle, contentDescription = "Crear canal") }
            IconButton(onClick = onVerComoConductor) { Icon(Icons.Default.DirectionsCar, contentDescription = "Ver como conductor") }
            IconButton(onClick = onVerComoPasajero) { Icon(Icons.Default.Person, contentDescription = "Ver como pasajero") }
            IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Cerrar sesión", tint = Color(0xFFC84B4B)) }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = BackgroundDark, actionIconContentColor = PremiumGold)
    )
}

/** Bottom bar for tabs 0 to 4, in the style of PassengerBottomBar; the index order matches the dashboard's `when`. */
@Composable
internal fun AdminBottomBar(activeBottomTab: Int, onSelectTab: (Int) -> Unit) {
    // A 1 dp white border at 8% opacity outlines the bar, and the 6 dp tonal elevation sets it
    // apart from the content.
    NavigationBar(
        modifier = Modifier.border(BorderStroke(1.dp, Color.White.copy(alpha = 0.08f))),
        containerColor = BackgroundDark,
        contentColor = PremiumGold,
        tonalElevation = 6.dp
    ) {
        // The position in this list is the tab index, so "Inicio" is 0 and "Perfil" is 4. An item
        // is selected only when its index equals activeBottomTab, so a value outside 0..4 leaves
        // no item highlighted. A tap only calls onSelectTab with the index and does not change the
        // selection itself; the highlight moves once the caller passes a new activeBottomTab.
        listOf(
            "Inicio" to Icons.Default.Home,
            "Conductores" to Icons.Default.Groups,
            "Radio" to Icons.Default.Radio,
            "Viajes" to Icons.Default.LocalTaxi,
            "Perfil" to Icons.Default.AccountCircle
        ).forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = activeBottomTab == index,
                onClick = { onSelectTab(index) },
                icon = { Icon(icon, contentDescription = label) },
                label = { Text(text = label, fontSize = 10.sp, maxLines = 1) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = PremiumGold,
                    selectedTextColor = PremiumGold,
                    indicatorColor = Color.White.copy(0.1f)
                )
            )
        }
    }
}
