/*
 * Draws the home screen as a composable function object: the caller's padding goes on a full-size
 * Box that stacks a traffic-enabled Google map, a top row of history, info and radio controls, two
 * camera buttons and a bottom card. The constructor captures state holders and callbacks, and
 * invoke reads them while composing. selectedDriver is shared: MapOverlay and DriverCardContent
 * receive the MutableState itself, and its value here chooses the bottom card. The camera buttons
 * launch their suspending animations in the injected coroutineScope.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.theme.PremiumGold
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.GoogleMap
import kotlinx.coroutines.launch

/**
 * Implements the composable function type that takes PaddingValues, so an instance can be passed
 * wherever such a content lambda is expected. Fields hold State and MutableState references rather
 * than plain values, so reading their value during invoke is tracked by Compose and a change
 * recomposes this content.
 */
class HomeScreenPaddedContent(
    private val cameraPositionState: com.google.maps.android.compose.CameraPositionState,
    private val activeTrip: com.example.chaskytours.domain.models.Trip?,
    private val isSuperAdmin: Boolean,
    private val activeDrivers: androidx.compose.runtime.State<List<com.example.chaskytours.data.remote.DriverLocationItem>>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val selectedDriver: androidx.compose.runtime.MutableState<com.example.chaskytours.data.remote.DriverLocationItem?>,
    private val driverLocation: androidx.compose.runtime.State<com.google.android.gms.maps.model.LatLng?>,
    private val onNavigateToHistory: () -> Unit,
    private val onNavigateToRadio: () -> Unit,
    private val homeViewModel: HomeViewModel,
    private val context: android.content.Context,
    private val onNavigateToTracking: () -> Unit,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit {
    /**
     * The override must carry the Composable annotation itself to match the function type and to
     * call other composables.
     */
    @androidx.compose.runtime.Composable
    override operator fun invoke(padding: androidx.compose.foundation.layout.PaddingValues) {// ================= MAPA =================
        // Box children are drawn in declaration order, so the map sits underneath and the row,
        // buttons and cards are layered over it. The padding on this outer Box keeps all of them
        // inside the space the caller leaves free.
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // ✅ Tráfico activado + mapa limpio
            GoogleMap(
                modifier = Modifier.fillMaxSize(),  // Ocupa todo el espacio disponible
                cameraPositionState = cameraPositionState,
                properties = com.google.maps.android.compose.MapProperties(
                    isTrafficEnabled = true,
                    mapType = com.google.maps.android.compose.MapType.NORMAL
                ),
                uiSettings = com.google.maps.android.compose.MapUiSettings(
                    // Sin botón de ubicación ni controles de zoom nativos del mapa
                    myLocationButtonEnabled = false,
                    zoomControlsEnabled = false
                ),
                content = { MapOverlay(isSuperAdmin, activeDrivers, coroutineScope, cameraPositionState, selectedDriver, driverLocation) }
            )

            // ================= BARRA SUPERIOR COMPACTA =================
            // Todo en una sola fila: Historial | Información | Radio
            // Padding 12dp horizontal, 8dp vertical, iconos de 42dp
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // 🕒 ICONO DE HISTORIAL (IZQUIERDA) - Mismo tamaño que Radio Unit para mantener consistencia visual
                Surface(
                    modifier = Modifier
                        .size(42.dp)
                        .clickable { onNavigateToHistory() },
                    shape = CircleShape,
                    color = Color.Black.copy(0.85f),
                    border = BorderStroke(1.dp, PremiumGold.copy(alpha = 0.5f))
                ) {
                    // The inner Box fills the 42dp circle and centres the 20dp icon inside it.
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.History, contentDescription = "Historial", tint = PremiumGold, modifier = Modifier.size(20.dp))
                    }
                }

                // 📊 INFORMACIÓN COMPACTA (MEDIO) - Distribuido con spaceBetween
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = Color.Black.copy(0.85f),
                    border = BorderStroke(1.dp, Color(0xFF00E676).copy(alpha = 0.6f))
                ) {
                    // Both side circles are 42dp, so the SpaceBetween row puts this content-sized
                    // pill at its horizontal centre. The pill gets the view model and the live
                    // driver list state.
                    CompactInfoContent(homeViewModel, activeDrivers)
                }

                // 📻 ICONO DE RADIO UNIT (DERECHA)
                Surface(
                    modifier = Modifier
                        .size(42.dp)
                        .clickable { onNavigateToRadio() },
                    shape = CircleShape,
                    color = Color(0xFF0D381E),
                    border = BorderStroke(1.dp, Color(0xFF00E676))
                ) {
                    // Same centring as the history button, with the green fill and border setting
                    // the radio control apart from the gold history control.
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.Link, contentDescription = "Radio Unit", tint = Color(0xFF00E676), modifier = Modifier.size(22.dp))
                    }
                }
            }

            // ================= BOTONES DE CÁMARA - PARTE MEDIA DERECHA =================
            Column(
                modifier = Modifier
                    // CenterEnd: botones en la parte media-derecha
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {

                // Botón zoom+ (acercar)
                FloatingActionButton(
                    onClick = {
                        coroutineScope.launch {
                            // The target is read when the coroutine runs, not when the screen was
                            // composed, so the zoom keeps whatever point the user has panned to.
                            val currentTarget = cameraPositionState.position.target
                            // A full CameraPosition sets an absolute zoom of 17 and resets tilt
                            // and bearing to 0, rather than stepping the current zoom. For
                            // example, zoom 12 goes to 17 and zoom 19 goes to 17, and a second tap
                            // at 17 changes nothing.
                            cameraPositionState.animate(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition(currentTarget, 17f, 0f, 0f)
                                ),
                                durationMs = 300
                            )
                        }
                    },
                    modifier = Modifier.size(44.dp),
                    shape = CircleShape,
                    containerColor = Color.Black.copy(0.85f),
                    contentColor = PremiumGold
                ) {
                    // contentDescription is the text accessibility services read for this
                    // icon-only button.
                    Icon(Icons.Default.Add, contentDescription = "Acercar zoom", modifier = Modifier.size(20.dp))
                }

                // Botón zoom- (alejar)
                FloatingActionButton(
                    onClick = {
                        coroutineScope.launch {
                            // As with the zoom-in button, the current target is kept so only the
                            // zoom level and angles change.
                            val currentTarget = cameraPositionState.position.target
                            // The same absolute move, here to zoom 13: from 17 the camera goes out
                            // to 13, and from 10 it goes in to 13. animate suspends for the 300 ms
                            // animation, which is why it runs inside coroutineScope.launch instead
                            // of directly in onClick.
                            cameraPositionState.animate(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition(currentTarget, 13f, 0f, 0f)
                                ),
                                durationMs = 300
                            )
                        }
                    },
                    modifier = Modifier.size(44.dp),
                    shape = CircleShape,
                    containerColor = Color.Black.copy(0.85f),
                    contentColor = Color(0xFF00E676)
                ) {
                    // Remove is the minus glyph, matching the Add icon used by the other button.
                    Icon(Icons.Default.Remove, contentDescription = "Alejar zoom", modifier = Modifier.size(20.dp))
                }
            }


            // ================= CARD CONDUCTOR SELECCIONADO =================
            selectedDriver.value?.let { driver ->
                Card(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(14.dp)
                        .navigationBarsPadding(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF141419)),
                    border = BorderStroke(1.5.dp, PremiumGold)
                ) {
                    // DriverCardContent receives the MutableState rather than its value, so it can
                    // write the selection. A null value would remove this card on the next
                    // composition and could let the dispatch card appear.
                    DriverCardContent(driver, selectedDriver, onNavigateToRadio, context)
                }
            }

            // ================= DISPATCH CARD =================
            if (selectedDriver.value == null && activeTrip != null) {
                // This condition is the complement of the driver card above. Both are anchored at
                // BottomCenter, so at most one of them is shown: a selected driver always takes
                // precedence over the active trip.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(16.dp)
                ) {
                    // DispatchCard gets two lambdas. The first navigates to tracking only in the
                    // statuses checked below. The second asks the view model to finish the trip.
                    DispatchCard(activeTrip, {
                        // activeTrip is a private val, so the null check above smart-casts it
                        // inside this lambda. Only MOVING_TO_PICKUP and FARE_OFFERED lead
                        // anywhere, and any other status makes this callback do nothing.
                        if (activeTrip.status == TripStatus.MOVING_TO_PICKUP || activeTrip.status == TripStatus.FARE_OFFERED) {
                            // The trip itself is not passed along, so the tracking screen must get
                            // its data from elsewhere.
                            onNavigateToTracking()
                        }
                    }, { homeViewModel.finishTrip() })
                }
            }
        }
    }
}
