/*
 * Builds the passenger dashboard from a modal drawer and a Scaffold. All shared state is kept
 * here, and the same MutableState objects go to both the drawer sheet and the body, so an edit
 * made in one shows in the other. Both helpers are called on every recomposition and return values
 * that are invoked later: the drawer one inside the sheet and the body one with the Scaffold
 * padding. The bottom bar and the body share activeBottomTab.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.chaskytours.data.local.UserPreferencesManager
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * Panel del pasajero: cajón lateral, barra inferior y las cinco pestañas. Teléfono, DNI y foto
 * parten del usuario guardado; el viaje activo es solo local a esta pantalla.
 */
@Composable
fun PassengerDashboardScreen(
    nombre: String,
    onRequestTrip: () -> Unit,
    onHistorialClick: () -> Unit,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    // The saved user is read once, when the screen is first composed. If it is null, phone, DNI
    // and avatar start empty. Later saves to preferences are not picked up while this screen stays
    // composed.
    val savedUser = remember { UserPreferencesManager(context).getSavedUser() }
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    val activeBottomTab = remember { mutableIntStateOf(0) }
    // This starts from nombre but is held with remember, so a different nombre passed in later
    // does not replace it.
    val currentPassengerName = remember { mutableStateOf(nombre) }
    val currentPhone = remember { mutableStateOf(savedUser?.phone ?: "") }
    val currentDni = remember { mutableStateOf(savedUser?.dni ?: "") }
    val currentAvatar = remember { mutableStateOf(savedUser?.avatarUrl ?: "") }
    // Only the body helper receives this state, so the active trip never leaves this screen.
    val activeTripState = remember { mutableStateOf<Trip?>(null) }

    val drawerSheetContent = PassengerDrawerSheetContent(
        coroutineScope, drawerState, onLogout, currentAvatar, currentPassengerName, currentPhone, currentDni, activeBottomTab
    )
    val screenContent = PassengerDashboardScreenContent(
        coroutineScope, drawerState, onLogout, activeBottomTab, currentPassengerName,
        currentPhone, currentDni, currentAvatar, activeTripState, onRequestTrip, onHistorialClick
    )
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = SurfaceDark, drawerContentColor = Color.White) {
                // Runs the drawer content that was built above inside the sheet, using the same
                // state objects as the body.
                with(drawerSheetContent) { invoke() }
            }
        },
        drawerState = drawerState
    ) {
        // Called through a lambda: the compiled class lacks the generic bridge that Scaffold would
        // call if it were passed as the content itself.
        Scaffold(bottomBar = { PassengerBottomBar(activeBottomTab) }) { padding -> screenContent(padding) }
    }
}
