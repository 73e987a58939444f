/*
 * Renders the body of a passenger navigation drawer. It shows a profile header read from shared
 * state holders, then five entries that switch the bottom-navigation tab, then a logout entry
 * pinned to the bottom. The class is built with the caller's state objects and callbacks, and its
 * composable invoke runs inside a ColumnScope, so it must be called from a column-based drawer
 * sheet. Reading the MutableState values during composition means a change to the avatar, name,
 * phone or DNI recomposes the header. Each tab entry writes an index into the shared
 * MutableIntState and then closes the drawer on the supplied coroutine scope.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ExitToApp
import androidx.compose.material.icons.automirrored.twotone.Message
import androidx.compose.material.icons.twotone.Favorite
import androidx.compose.material.icons.twotone.Home
import androidx.compose.material.icons.twotone.Map
import androidx.compose.material.icons.twotone.SwapHoriz
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.chaskytours.presentation.theme.PremiumGold

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state holders are passed in and kept as references, so the caller owns them. The class only
 * reads the profile holders and only writes activeBottomTab, never creating state of its own.
 */
class PassengerDrawerSheetContent(private val coroutineScope: CoroutineScope, private val drawerState: DrawerState, private val onLogout: () -> Unit, private val currentAvatar: MutableState<String>, private val currentPassengerName: MutableState<String>, private val currentPhone: MutableState<String>, private val currentDni: MutableState<String>, private val activeBottomTab: MutableIntState) {
    /**
     * Declared as an extension of ColumnScope so that Modifier.weight is available for the spacer
     * that pushes logout down. The caller must invoke it from inside a Column scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Spacer(modifier = Modifier.height(36.dp))

        // --- Cabecera de Perfil con Foto y Datos ---
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Foto de perfil cargada mediante Coil
            AsyncImage(
                model = currentAvatar.value,
                contentDescription = currentPassengerName.value,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .border(1.5.dp, PremiumGold, CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Kotlin's uppercase() is locale-independent, so "ana" becomes "ANA" on every device.
            // An empty name yields an empty line that still takes up height.
            Text(currentPassengerName.value.uppercase(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
            // Phone and DNI are interpolated exactly as stored, so an empty value leaves only the
            // label, for example "DNI: ".
            Text("Usuario VIP • Móvil: ${currentPhone.value}", color = PremiumGold, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Text("DNI: ${currentDni.value}", color = Color.LightGray, fontSize = 10.sp)
        }

        // Only vertical padding is applied, so the divider spans the full drawer width.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp), color = Color.White.copy(alpha = 0.1f))

        // --- Opciones Sincronizadas con la Barra de Navegación Inferior ---
        NavigationDrawerItem(
            icon = { Icon(Icons.TwoTone.Home, null) },
            label = { Text("Inicio") },
            selected = false,
            onClick = { activeBottomTab.intValue = 0; coroutineScope.launch { drawerState.close() } },
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )
        // Every entry follows the same pattern: set the tab index first, then launch the
        // suspending close. The tab switch therefore happens at once while the drawer animates
        // shut. selected is always false, so no entry is ever highlighted.
        NavigationDrawerItem(
            icon = { Icon(Icons.TwoTone.Map, null) },
            label = { Text("Mapa Global") },
            selected = false,
            onClick = { activeBottomTab.intValue = 1; coroutineScope.launch { drawerState.close() } },
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )
        NavigationDrawerItem(
            icon = { Icon(Icons.AutoMirrored.TwoTone.Message, null) },
            label = { Text("Mensajes") },
            selected = false,
            onClick = { activeBottomTab.intValue = 2; coroutineScope.launch { drawerState.close() } },
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )
        NavigationDrawerItem(
            icon = { Icon(Icons.TwoTone.Favorite, null) },
            label = { Text("Mis Favoritos") },
            selected = false,
            onClick = { activeBottomTab.intValue = 3; coroutineScope.launch { drawerState.close() } },
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )
        // The index literal is the only link between an entry and its tab. Moving an entry within
        // this list does not change which tab it selects.
        NavigationDrawerItem(
            icon = { Icon(Icons.TwoTone.SwapHoriz, null) },
            label = { Text("Calendario de Viajes") },
            selected = false,
            onClick = { activeBottomTab.intValue = 4; coroutineScope.launch { drawerState.close() } },
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )

        // The weight takes all height left over in the column, pushing the logout entry to the
        // bottom. This requires the column to have a bounded height.
        Spacer(modifier = Modifier.weight(1f))

        // Logout neither changes the tab nor closes the drawer; it only calls the supplied
        // callback. The icon and label share the same color literal.
        NavigationDrawerItem(
            icon = { Icon(Icons.AutoMirrored.TwoTone.ExitToApp, null, tint = Color(0xFFC84B4B)) },
            label = { Text("Cerrar Sesión", color = Color(0xFFC84B4B)) },
            selected = false,
            onClick = onLogout,
            colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
        )
        // Keeps the logout entry 16dp above the bottom edge of the sheet.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
