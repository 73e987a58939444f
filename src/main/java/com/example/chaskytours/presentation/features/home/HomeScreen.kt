/*
 * Builds the driver home screen and the card for a dispatched trip. HomeScreen reads the saved
 * user once and derives an admin flag from it. It collects the state flows of both view models and
 * starts the radio controller and the fleet fetch on first composition. It wraps the content in a
 * navigation drawer and a scaffold whose bottom radio card fetches the newest channel message
 * before toggling playback. The map camera, chosen driver and coroutine scope are created here and
 * handed down to the padded content.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.components.RadioTacticalCard
import com.google.android.gms.maps.model.CameraPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel = viewModel(),
    radioViewModel: com.example.chaskytours.presentation.features.radio.RadioViewModel = viewModel(),
    activeTrip: Trip? = null,
    onNavigateToProfile: () -> Unit = {},
    onNavigateToHistory: () -> Unit = {},
    onNavigateToTracking: () -> Unit = {},
    onNavigateToRadio: () -> Unit = {},
    onLogout: () -> Unit = {}
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val userPrefs = remember { com.example.chaskytours.data.local.UserPreferencesManager(context) }
    // The user is read from preferences only once per composition lifetime, so later changes to
    // the stored user are not picked up until this screen leaves composition and returns.
    val savedUser = remember { userPrefs.getSavedUser() }
    
    // Identificar si el usuario tiene rol de administrador
    val isSuperAdmin = remember(savedUser) {
        // Keyed on savedUser, which is itself remembered once, so this flag is also computed once.
        // When no user is saved, every comparison is false and the flag is false.
        savedUser?.role == com.example.chaskytours.data.local.entities.UserRole.SUPER_ADMIN || 
        savedUser?.role == com.example.chaskytours.data.local.entities.UserRole.ADMIN ||
        savedUser?.id == "ADMIN_1"
    }

    val uiState by homeViewModel.uiState.collectAsState()
    // These two flows are kept as State objects rather than delegated values, so the child reads
    // their value where it is used.
    val driverLocation = homeViewModel.driverLocation.collectAsState()
    val activeDrivers = homeViewModel.activeDrivers.collectAsState()
    val isLoadingFleet by homeViewModel.isLoadingFleet.collectAsState()
    val radioState by radioViewModel.uiState.collectAsState()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Holds the driver picked on the map, with null meaning none. It is shared with the padded
    // content and is not saveable, so it resets when the activity is recreated.
    val selectedDriver = remember { mutableStateOf<com.example.chaskytours.data.remote.DriverLocationItem?>(null) }
    
    // Inicializar radio
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this block once when HomeScreen enters composition, with the
        // radio controller set up before the fleet request is made.
        radioViewModel.initController(context)
        // Cargar flota
        homeViewModel.fetchActiveDrivers()
    }

    // rememberSaveable with the CameraPositionState saver keeps the map position across
    // configuration changes. The Plaza de Armas view at zoom 14.5 is used only when nothing has
    // been saved yet.
    val cameraPositionState = androidx.compose.runtime.saveable.rememberSaveable(saver = com.google.maps.android.compose.CameraPositionState.Saver) {
        com.google.maps.android.compose.CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(AbancayPoints.plazaDeArmas, 14.5f)
        }
    }

    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                drawerContainerColor = Color(0xFF0F0F14),
                drawerContentColor = Color.White
            ) {
                // The sheet receives the same drawerState and scope that control this drawer,
                // along with the user and the admin flag computed above.
                DrawerSheetContent(
                    onNavigateToHistory = onNavigateToHistory,
                    scope = scope,
                    drawerState = drawerState,
                    onNavigateToRadio = onNavigateToRadio,
                    onNavigateToProfile = onNavigateToProfile,
                    onLogout = onLogout,
                    savedUser = savedUser,
                    isSuperAdmin = isSuperAdmin
                )
            }
        },
        drawerState = drawerState
    ) {
        // The content lambda calls HomeScreenPaddedContent, which returns a function of the
        // padding, and applies it at once to the scaffold's innerPadding.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                // The stream card plays the latest transmission of the drivers' channel (G1).
                RadioTacticalCard(radioState) {
                    // The coroutine runs in the composition-bound scope, so it is cancelled if
                    // HomeScreen leaves composition mid-request.
                    scope.launch(Dispatchers.IO) {
                        // Any thrown exception, empty body or missing message all end as null. For
                        // example, an error response with no body gives latest = null, and
                        // toggleRadio then receives "" from orEmpty().
                        val latest = try {
                            ChaskyNetworkClient.apiService.getLatestRadioMessage(channelId = "G1").body()?.message
                        } catch (e: Exception) {
                            null
                        }
                        // The MediaController only takes calls on the main thread.
                        withContext(Dispatchers.Main) { radioViewModel.toggleRadio(latest?.audioUrl.orEmpty()) }
                    }
                }
            }
        ) { innerPadding ->
            HomeScreenPaddedContent(
                cameraPositionState = cameraPositionState,
                activeTrip = activeTrip,
                isSuperAdmin = isSuperAdmin,
                activeDrivers = activeDrivers,
                coroutineScope = scope,
                selectedDriver = selectedDriver,
                driverLocation = driverLocation,
                onNavigateToHistory = onNavigateToHistory,
                onNavigateToRadio = onNavigateToRadio,
                homeViewModel = homeViewModel,
                context = context,
                onNavigateToTracking = onNavigateToTracking
            )(innerPadding)
        }
    }
}

/**
 * Shows one trip for the driver, with a header chosen by status, the passenger name and the fare,
 * and the destination. Accept and finish actions are passed in by the caller.
 */
@Composable
fun DispatchCard(
    trip: Trip,
    onAccept: () -> Unit,
    onFinish: () -> Unit
) {
    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(24.dp)) {
            // Only FARE_OFFERED shows the waiting header; every other status shows the new-request
            // header.
            Text(
                text = if (trip.status == TripStatus.FARE_OFFERED) "ESPERANDO CONFIRMACIÓN PASAJERO" else "NUEVA SOLICITUD VIP", 
                color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(text = trip.passengerName, color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Black)
                // The weighted spacer takes the remaining row width, which pushes the fare to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                // The offered fare wins when it is non-null and falls back to the base fare
                // otherwise. For example, offeredFare 15 with baseFare 12 shows "S/ 15".
                Text(
                    text = "S/ ${trip.offeredFare ?: trip.baseFare}",
                    color = Color(0xFF1E8E3E),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black
                )
            }
            Text(text = "Hacia: ${trip.destinationName}", color = Color.Gray, fontSize = 14.sp)
            
            Spacer(modifier = Modifier.height(20.dp))

            // The click always calls onAccept whatever the status; only the colour here and the
            // label below depend on the trip.
            Button(
                onClick = onAccept,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (trip.status == TripStatus.MOVING_TO_PICKUP) Color(0xFF28A745) else Color(0xFF0056B3)
                )
            ) {
                DispatchButtonLabel(trip)
            }
            // A trip under way (from pickup to destination) can be finished from the card.
            if (trip.status in TripStatus.MOVING_TO_PICKUP..TripStatus.ARRIVED_DESTINATION) {
                // Enum ranges compare by ordinal, so this button appears for every status declared
                // between MOVING_TO_PICKUP and ARRIVED_DESTINATION inclusive. Reordering
                // TripStatus changes which statuses get it.
                TextButton(onClick = onFinish, modifier = Modifier.fillMaxWidth()) {
                    Text("FINALIZAR VIAJE", color = Color(0xFFB00020), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
