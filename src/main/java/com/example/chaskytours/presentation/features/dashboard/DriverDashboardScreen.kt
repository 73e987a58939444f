/*
 * Builds the driver's dashboard as a modal side drawer wrapped around a Scaffold. The drawer shows
 * the name, the rating, four navigation items and logout, and the Scaffold's bottom bar and body
 * share one tab index. This screen owns the drawer state, a coroutine scope, the tab index, the
 * online switch and the last bid message, and passes them with their setters to
 * DriverDashboardContent, which renders the selected tab. Each drawer item first calls the
 * caller's navigation callback and then launches a drawer close in the remembered scope. A
 * DisposableEffect keyed on the user id and the online flag restarts location broadcasting
 * whenever either one changes.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ExitToApp
import androidx.compose.material.icons.twotone.History
import androidx.compose.material.icons.twotone.Map
import androidx.compose.material.icons.twotone.Person
import androidx.compose.material.icons.twotone.Radio
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.core.maps.AbancayGPSManager
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.launch

/**
 * Panel del conductor: cajón lateral, barra inferior de cinco pestañas y su contenido. Mientras se
 * muestra, la posición GPS del conductor se envía al backend.
 */
@Composable
fun DriverDashboardScreen(
    user: UserEntity,
    nombre: String,
    averageRating: Double,
    onBuscarViaje: () -> Unit,
    onRadioClick: () -> Unit,
    onHistorialClick: () -> Unit,
    onPerfilClick: () -> Unit,
    viajeActivo: Trip?,
    onOfertarClick: (Trip) -> Unit,
    onTripClick: () -> Unit,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    // The drawer starts closed. The same state goes to the drawer items and to
    // DriverDashboardContent, so the content can open this drawer through it.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    // The index starts at 0, the first entry in DriverNavigationItems' order. It is held with
    // remember, so it goes back to 0 if the screen is recreated.
    val activeBottomTab = remember { mutableIntStateOf(0) }
    // The driver starts online, so broadcasting begins as soon as the dashboard is first composed.
    val isOnline = remember { mutableStateOf(true) }
    // An empty string means there is no message, and the radar tab shows it only when it is not
    // blank. Only the setter passed to DriverDashboardContent changes it.
    val bidOfferSentMessage = remember { mutableStateOf("") }

    // Sent only while online (on duty); stops when the dashboard leaves composition or the driver
    // goes offline.
    DisposableEffect(user.id, isOnline.value) {
        // A new manager is built each time the keys change. Compose runs the previous effect's
        // disposable before this block executes again, so old and new effects do not overlap.
        val gpsManager = AbancayGPSManager(context)
        // Broadcasting runs in the screen's coroutine scope, which Compose cancels when the
        // dashboard leaves composition.
        if (isOnline.value) gpsManager.startBroadcastingLocation(user.id, coroutineScope)
        // This must be the block's last expression, because DisposableEffect needs a
        // DisposableEffectResult whose onDispose Compose calls on a key change or on exit.
        GpsBroadcastDisposable(gpsManager)
    }

    // The drawer and the content share drawerState, so opening from the content and closing from
    // the items act on the same drawer.
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = SurfaceDark, drawerContentColor = Color.White) {
                Spacer(modifier = Modifier.height(36.dp))
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(nombre.uppercase(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
                    // The rating is printed with Double's plain toString and is not rounded, so
                    // 4.5 shows as 4.5 and 5.0 as 5.0.
                    Text("Conductor • ⭐ $averageRating", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = Color.White.copy(alpha = 0.1f))
                // None of the items is ever shown as selected. onClick runs the callback
                // synchronously and then launches the close, so navigation starts before the
                // drawer finishes animating.
                NavigationDrawerItem(
                    icon = { Icon(Icons.TwoTone.Map, null) },
                    label = { Text("Buscar viaje / Mapa") },
                    selected = false,
                    onClick = { onBuscarViaje(); coroutineScope.launch { closeDrawerAfterTripSearch(drawerState) } },
                    colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
                )
                NavigationDrawerItem(
                    icon = { Icon(Icons.TwoTone.Radio, null) },
                    label = { Text("Radio táctica") },
                    selected = false,
                    onClick = { onRadioClick(); coroutineScope.launch { closeDrawerAfterRadio(drawerState) } },
                    colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
                )
                NavigationDrawerItem(
                    icon = { Icon(Icons.TwoTone.History, null) },
                    label = { Text("Historial de viajes") },
                    selected = false,
                    onClick = { onHistorialClick(); coroutineScope.launch { closeDrawerAfterHistory(drawerState) } },
                    colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
                )
                // Same order as the items above it: the profile callback first, then a launched
                // close.
                NavigationDrawerItem(
                    icon = { Icon(Icons.TwoTone.Person, null) },
                    label = { Text("Mi perfil") },
                    selected = false,
                    onClick = { onPerfilClick(); coroutineScope.launch { closeDrawerAfterProfile(drawerState) } },
                    colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
                )
                // Pins the logout item to the bottom of the sheet.
                Spacer(modifier = Modifier.weight(1f))
                // Unlike the other items, logout does not close the drawer; onLogout is passed
                // straight through.
                NavigationDrawerItem(
                    icon = { Icon(Icons.AutoMirrored.TwoTone.ExitToApp, null, tint = Color(0xFFC84B4B)) },
                    label = { Text("Cerrar Sesión", color = Color(0xFFC84B4B)) },
                    selected = false,
                    onClick = onLogout,
                    colors = NavigationDrawerItemDefaults.colors(unselectedContainerColor = Color.Transparent)
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        },
        drawerState = drawerState
    ) {
        // The bottom bar writes the tab index and the body reads intValue, so a tap recomposes the
        // body with the new tab. The Scaffold padding keeps the body clear of the bar.
        Scaffold(bottomBar = { DriverBottomBar(activeBottomTab) }) { padding ->
            DriverDashboardContent(
                paddingValues = padding,
                effectiveUser = user,
                isOnline = isOnline.value,
                setIsOnline = { isOnline.value = it },
                incomingTrip = viajeActivo,
                bidOfferSentMessage = bidOfferSentMessage.value,
                coroutineScope = coroutineScope,
                drawerState = drawerState,
                onAcceptTrip = onOfertarClick,
                onStartTripTracking = onTripClick,
                effectiveDriverName = nombre,
                onLogout = onLogout,
                activeBottomTab = activeBottomTab.intValue,
                setActiveBottomTab = { activeBottomTab.intValue = it },
                setBidOfferSentMessage = { bidOfferSentMessage.value = it },
                onNavigateToMap = onBuscarViaje,
                context = context
            )
        }
    }
}
