/*
 * Renders the driver's dashboard body: a gradient background, an announcement banner, and below it
 * one of five panes chosen by activeBottomTab. The caller holds all state (online flag, current
 * tab, bid message). This composable only reads the values passed in and reports changes through
 * the setter lambdas. Panes move between tabs by calling setActiveBottomTab rather than
 * navigating. Opening the drawer is a suspend call, so it is launched in the supplied coroutine
 * scope.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.features.radio.presentation.RadioScreen
import com.example.chaskytours.presentation.components.SystemAnnouncementBanner
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.launch
import com.example.chaskytours.presentation.components.LightBorderShape

/**
 * The context parameter is used only to start the external navigation activities on tab 1. The
 * coroutineScope parameter is used only to open the drawer.
 */
@Composable
internal fun DriverDashboardContent(
    paddingValues: PaddingValues,
    effectiveUser: UserEntity,
    isOnline: Boolean,
    setIsOnline: (Boolean) -> Unit,
    incomingTrip: Trip?,
    bidOfferSentMessage: String,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    drawerState: DrawerState,
    onAcceptTrip: (Trip) -> Unit,
    onStartTripTracking: () -> Unit,
    effectiveDriverName: String,
    onLogout: () -> Unit,
    activeBottomTab: Int,
    setActiveBottomTab: (Int) -> Unit,
    setBidOfferSentMessage: (String) -> Unit,
    onNavigateToMap: () -> Unit,
    context: android.content.Context
) {
    // Padding is applied before the background, so the gradient fills only the area inside the
    // scaffold insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(BackgroundDark, SurfaceDark)
                )
            )
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Banner global de administración — visible en TODAS las pestañas del conductor
            SystemAnnouncementBanner()

            // weight(1f) gives the tab content all the height left after the banner, so the banner
            // stays pinned above every tab.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Tab indices are 0 radar, 1 map actions, 2 radio, 3 history and 4 profile. Any other
            // value leaves the area below the banner empty.
            when (activeBottomTab) {
                // On accept, the confirmation message is set before the trip is forwarded, so the
                // radar pane can show it at once. For example, an offeredFare of 25 produces a
                // message containing "S/ 25". The radar shortcuts only switch the tab index.
                0 -> DriverRadarTabContent(
                    effectiveUser = effectiveUser,
                    isOnline = isOnline,
                    onOnlineChange = setIsOnline,
                    incomingTrip = incomingTrip,
                    bidOfferSentMessage = bidOfferSentMessage,
                    onOpenDrawer = { coroutineScope.launch { drawerState.open() } },
                    onAcceptTrip = { trip ->
                        setBidOfferSentMessage("¡Oferta enviada! Ofreciste S/ ${trip.offeredFare} a ${trip.passengerName}. Esperando respuesta...")
                        onAcceptTrip(trip)
                    },
                    onMarkArrived = onStartTripTracking,
                    onGoToRadio = { setActiveBottomTab(2) },
                    onGoToHistory = { setActiveBottomTab(3) },
                    onGoToProfile = { setActiveBottomTab(4) },
                    onGoToLanding = { setActiveBottomTab(1) }
                )
                // Holds two full-width buttons spaced 10 dp apart: one hands off to the caller's
                // map navigation, the other starts external turn-by-turn directions.
                1 -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Button(
                            onClick = onNavigateToMap,
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = LightBorderShape,
                            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
                        ) { Text("Ver mapa de demanda", fontWeight = FontWeight.Bold) }

                        // Tries the Google Maps app first, with a navigation intent limited to its
                        // package and driving mode. If startActivity throws, for example because
                        // that app is not installed, it opens a browser directions URL to the same
                        // coordinates instead.
                        Button(
                            onClick = {
                                val uri = Uri.parse("google.navigation:q=-13.6360,-72.8814&mode=d")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.setPackage("com.google.android.apps.maps")
                                try { context.startActivity(intent) } catch (e: Exception) {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=-13.6360,-72.8814")))
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = LightBorderShape,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676))
                        ) { Text("📍 Navegar hacía Macchu Picchu", fontWeight = FontWeight.Bold) }
                    }
                }
                // A null vehiclePlate is replaced with a fixed string, because the radio screen
                // takes a non-null plate. Back returns to the radar tab. A map request switches to
                // tab 1 instead of calling onNavigateToMap.
                2 -> RadioScreen(
                    userName = effectiveDriverName,
                    userId = effectiveUser.id,
                    userPhone = effectiveUser.phone,
                    vehiclePlate = effectiveUser.vehiclePlate ?: "ABC-123",
                    userRole = effectiveUser.role,
                    onBack = { setActiveBottomTab(0) },
                    onNavigateToMap = { 
                        setActiveBottomTab(1) // Redirigir a la pestaña del mapa táctico
                    }
                )
                // The history pane takes no parameters, so nothing from this screen's state
                // reaches it.
                3 -> DriverHistoryTabContent()
                // Logout is passed straight through from the caller. The profile pane does not
                // change the tab index.
                4 -> DriverProfileTabContent(
                    effectiveUser = effectiveUser,
                    onLogout = onLogout
                )
            }
            } // cierre Box weight(1f)
        }
    }
}
