/*
 * Builds the body of a navigation drawer sheet: a header with the user's avatar, name and role,
 * three navigation entries, and a logout entry pinned to the bottom. It is an extension on
 * ColumnScope, so the caller must place it inside a Column; that scope is what makes the weighted
 * spacer near the end work. Each navigation entry first calls its callback and then closes the
 * drawer in a coroutine on the caller's scope, because DrawerState.close is a suspending
 * animation. The logout entry does not close the drawer.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.presentation.theme.PremiumGold

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The icon and subtitle depend only on isSuperAdmin, while the title depends only on savedUser, so
 * the two can disagree. For example, a non-null user with isSuperAdmin true shows the admin icon
 * under that user's name.
 */
@Composable
internal fun ColumnScope.DrawerSheetContent(
    savedUser: UserEntity?,
    isSuperAdmin: Boolean,
    scope: CoroutineScope,
    drawerState: DrawerState,
    onNavigateToHistory: () -> Unit,
    onNavigateToRadio: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onLogout: () -> Unit
) {
    Spacer(modifier = Modifier.height(48.dp))
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .background(PremiumGold, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon is decorative (contentDescription null), so accessibility services skip it.
            // The name and role texts below carry the meaning.
            Icon(
                imageVector = if (isSuperAdmin) Icons.Filled.AdminPanelSettings else Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = Color.Black
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        // If savedUser is null, the fixed super administrator title appears even when isSuperAdmin
        // is false. Otherwise the name is upper-cased, so "ana" renders as "ANA".
        Text(
            text = savedUser?.nombre?.uppercase() ?: "SUPER ADMINISTRADOR",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = if (isSuperAdmin) "Control Maestro Central Chasky" else "Conductor VIP",
            color = PremiumGold,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = Color.White.copy(0.1f))

    // The navigation callback runs synchronously before the close is launched, so navigation
    // starts while the drawer is still animating shut. The close coroutine is tied to the caller's
    // scope and stops if that scope is cancelled.
    NavigationDrawerItem(
        label = { Text("Historial de Viajes", color = Color.White, fontWeight = FontWeight.Bold) },
        selected = false,
        onClick = { onNavigateToHistory(); scope.launch { drawerState.close() } },
        icon = { Icon(Icons.Filled.History, null, tint = PremiumGold) },
        colors = NavigationDrawerItemDefaults.colors(
            unselectedContainerColor = Color.Transparent,
            unselectedIconColor = PremiumGold,
            unselectedTextColor = Color.White
        )
    )
    NavigationDrawerItem(
        label = { Text("Radio Cibernética", color = Color.White, fontWeight = FontWeight.Bold) },
        selected = false,
        onClick = { onNavigateToRadio(); scope.launch { drawerState.close() } },
        icon = { Icon(Icons.Filled.Radio, null, tint = PremiumGold) },
        colors = NavigationDrawerItemDefaults.colors(
            unselectedContainerColor = Color.Transparent,
            unselectedIconColor = PremiumGold,
            unselectedTextColor = Color.White
        )
    )
    NavigationDrawerItem(
        label = { Text("Perfil y Seguridad", color = Color.White, fontWeight = FontWeight.Bold) },
        selected = false,
        onClick = { onNavigateToProfile(); scope.launch { drawerState.close() } },
        icon = { Icon(Icons.Filled.Person, null, tint = PremiumGold) },
        colors = NavigationDrawerItemDefaults.colors(
            unselectedContainerColor = Color.Transparent,
            unselectedIconColor = PremiumGold,
            unselectedTextColor = Color.White
        )
    )

    // A weight of 1f takes all height left over in the enclosing Column, which pushes the logout
    // entry to the bottom of the sheet. This only works when the Column has a bounded height.
    Spacer(modifier = Modifier.weight(1f))

    // Unlike the entries above, onLogout is passed straight through with no drawer close. Closing
    // or leaving the screen is left to the callback.
    NavigationDrawerItem(
        label = { Text("Cerrar Sesión", color = Color.Red, fontWeight = FontWeight.Bold) },
        selected = false,
        onClick = onLogout,
        icon = { Icon(Icons.Filled.ExitToApp, null, tint = Color.Red) },
        colors = NavigationDrawerItemDefaults.colors(
            unselectedContainerColor = Color.Transparent,
            unselectedIconColor = Color.Red,
            unselectedTextColor = Color.Red
        )
    )
    // Fixed bottom padding so the logout entry does not sit flush against the sheet's lower edge.
    Spacer(Modifier.height(24.dp))
}
