/*
 * Draws the admin dashboard: a scaffold with a top bar, a five-tab bottom bar and a content area
 * that swaps sections by tab index, with floating dialogs layered on top. The driver list and its
 * loading flag are collected from ChaskyViewModel, and the same list feeds the drivers, profile
 * and report views. Each dialog is driven by its own remembered state: a boolean flag or a
 * selected driver, where non-null means open. Confirming a dialog hands the change to a view model
 * method such as updateDriver, addDriver, rechargeWallet or changeRole, then clears that state so
 * the dialog closes on the next recomposition.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.features.radio.presentation.RadioAccessManagementDialog
import com.example.chaskytours.features.radio.presentation.RadioScreen
import com.example.chaskytours.features.radio.presentation.createRemoteRadioGroup
import com.example.chaskytours.presentation.components.SystemAnnouncementBanner
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AdminDashboardScreen(
    nombre: String,
    onLogout: () -> Unit,
    onRadioClick: () -> Unit,
    onMapaFullClick: () -> Unit,
    onVerComoConductor: () -> Unit,
    onVerComoPasajero: () -> Unit,
    chaskyViewModel: ChaskyViewModel = viewModel()
) {
    // 1. Obtener flows del estado global desde el ChaskyViewModel
    val isLoadingDrivers by chaskyViewModel.isLoadingDrivers.collectAsState()
    // Both flows are read together below to decide between the spinner and the drivers list, and
    // any new emission recomposes the screen.
    val driversList by chaskyViewModel.drivers.collectAsState()
    // The admin's name comes from the caller as is; an empty name is passed through unchanged.
    val adminName = nombre
    // The scope is tied to this composition, so the radio-group creation launched below is
    // cancelled if the screen leaves composition before it finishes.
    val coroutineScope = rememberCoroutineScope()
    // Captured here because the Toast inside the launched coroutine cannot read the composition
    // local itself.
    val context = LocalContext.current

    // Estados de las modales / ventanas superpuestas
    var showGeneralReportModal by remember { mutableStateOf(false) }
    // Each selected-driver state both opens its dialog and supplies the driver it shows; resetting
    // it to null is the only way the dialog closes.
    var selectedDriverForDetails by remember { mutableStateOf<UserEntity?>(null) }
    // Read through a let below, so the recharge dialog receives the driver as a non-null value
    // without an assertion.
    var selectedDriverForRecharge by remember { mutableStateOf<UserEntity?>(null) }
    // Written from both the drivers tab and the profile tab, so a single role dialog serves both
    // entry points.
    var selectedDriverForRoleChange by remember { mutableStateOf<UserEntity?>(null) }
    // Set only by the drivers tab's register action and cleared on dismiss or after a successful
    // add.
    var showRegisterDriverDialog by remember { mutableStateOf(false) }
    var showRadioAccessManagementModal by remember { mutableStateOf(false) }
    // Set by the top bar's create-channel action rather than by any tab.
    var showCreateGroupDialog by remember { mutableStateOf(false) }
    // Índice del tab activo
    var activeBottomTab by remember { mutableIntStateOf(0) }

    // The dialogs are emitted after the Box inside the content lambda, so the active tab stays
    // composed underneath while one is open.
    Scaffold(
        topBar = {
            AdminTopBar(
                adminName = adminName,
                onRadioClick = onRadioClick,
                onCreateChannel = { showCreateGroupDialog = true },
                onVerComoConductor = onVerComoConductor,
                onVerComoPasajero = onVerComoPasajero,
                onLogout = onLogout
            )
        },
        bottomBar = { AdminBottomBar(activeBottomTab = activeBottomTab, onSelectTab = { activeBottomTab = it }) }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(BackgroundDark, SurfaceDark)
                    )
                )
                .padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            // SystemAnnouncementBanner takes its natural height, and the weighted Box below fills
            // whatever height is left.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Banner de anuncios del sistema
                SystemAnnouncementBanner()

                // Área central expansiva con las sub-pestañas
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth()
                ) {
                    // The bottom bar and the in-section callbacks all change this index; a value
                    // outside 0 to 4 would leave the area empty.
                    when (activeBottomTab) {
                        // The home section's trips shortcut works by setting the index to 3, the
                        // same value the bottom bar uses for the trips tab.
                        0 -> {
                            // PESTAÑA 1: HOME Dashboard
                            AdminHomeDashboardSection(
                                onOpenGeneralReport = { showGeneralReportModal = true },
                                onNavigateToMap = onMapaFullClick,
                                onNavigateToTripsTab = {
                                    activeBottomTab = 3 // Saltar a la pestaña de viajes (índice 3)
                                }
                            )
                        }

                        // The spinner appears only while loading with nothing yet to show. For
                        // example, if a refresh runs while 12 drivers are already loaded, the list
                        // stays visible instead of being replaced.
                        1 -> {
                            // PESTAÑA 2: WALLET / DRIVERS (Índice 1)
                            if (isLoadingDrivers && driversList.isEmpty()) {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator(color = PremiumGold)
                                }
                            } else {
                                // Refreshing goes back through the view model, and new results
                                // reach this section through the drivers flow collected at the
                                // top.
                                CompactDriversSection(
                                    drivers = driversList,
                                    onOpenReport = { selectedDriverForDetails = it },
                                    onOpenRecharge = { selectedDriverForRecharge = it },
                                    onOpenRoles = { selectedDriverForRoleChange = it },
                                    onOpenRegisterDriver = { showRegisterDriverDialog = true },
                                    onOpenRadioAccess = { showRadioAccessManagementModal = true },
                                    onRefreshDrivers = { chaskyViewModel.loadDrivers() }
                                )
                            }
                        }
                        // The radio tab gets the admin's name from the caller, but its id, phone,
                        // plate and SUPER_ADMIN role are fixed literals. Going back returns to the
                        // home tab.
                        2 -> {
                            // PESTAÑA 3: RADIO (Índice 2)
                            RadioScreen(
                                userName = adminName,
                                userId = "ADMIN_1",
                                userPhone = "999888777",
                                vehiclePlate = "CENTRAL-BASE",
                                userRole = UserRole.SUPER_ADMIN,

                                onBack = {
                                    activeBottomTab = 0 // Volver al Home (índice 0)
                                },
                                onNavigateToMap = onMapaFullClick
                            )
                        }

                        3 -> {
                            // PESTAÑA 4: RESERVAS / REGISTRO DE VIAJES (Índice 3)
                            ProfessionalTripsSection(
                                onNavigateToMap = onMapaFullClick
                            )
                        }

                        // The profile section reuses the role-change state, so choosing a driver
                        // here opens the same ChangeRoleDialog as the drivers tab.
                        4 -> {
                            // PESTAÑA 5: PERFIL / MI USUARIO (Índice 4)
                            AdminProfileAndSystemSection(
                                adminName = adminName,
                                drivers = driversList,
                                onOpenRoles = { selectedDriverForRoleChange = it }
                            )
                        }
                    }
                }
            }
        }

        // --- ABRIR VENTANAS FLOTANTES GLOBALES SI ESTÁN ACTIVAS ---

        // 1. Detalle completo del chofer seleccionado
        if (selectedDriverForDetails != null) {
            // The non-null assertion relies on the check just above, since both read the same
            // state in one composition. Saving closes the dialog as soon as the update is handed
            // to the view model, without waiting for its result.
            DriverFullDetailsDialog(
                driver = selectedDriverForDetails!!,
                onDismiss = { selectedDriverForDetails = null },
                onUpdateDriver = { updatedDriver ->
                    chaskyViewModel.updateDriver(updatedDriver)
                    selectedDriverForDetails = null
                }
            )
        }

        // Reporte general de operaciones
        if (showGeneralReportModal) {
            // Receives the current driversList, so an open report reflects each new emission of
            // the drivers flow.
            GeneralReportModal(
                drivers = driversList,
                onDismiss = { showGeneralReportModal = false }
            )
        }

        // 2. Registro de nuevo chofer asociado
        if (showRegisterDriverDialog) {
            // The new entity gets an id made of a DRV_ prefix and the current epoch milliseconds,
            // for example DRV_1700000000000 at that instant. Its email is the phone followed by a
            // fixed domain, and its role is COMPANY_DRIVER. The four unnamed values fill the
            // constructor parameters that follow role in declaration order.
            RegisterNewDriverModal(
                onDismiss = { showRegisterDriverDialog = false },
                onRegisterDriver = { name, phone, plate, model, dni ->
                    val entity = com.example.chaskytours.data.local.entities.UserEntity(
                        id = "DRV_${System.currentTimeMillis()}",
                        nombre = name,
                        email = "$phone@fleet.example",
                        role = com.example.chaskytours.data.local.entities.UserRole.COMPANY_DRIVER,
                        0.1,
                        true,
                        100.0,
                        true,
                        phone = phone,
                        vehiclePlate = plate,
                        vehicleModel = model,
                        dni = dni,
                        avatarUrl = "https://images.unsplash.com/photo-1534528741775-53994a69daeb?auto=format&fit=crop&w=300&q=80",
                        vehiclePhotoUrl = "https://images.unsplash.com/photo-1549399542-7e3f8b79c341?auto=format&fit=crop&w=600&q=80"
                    )
                    chaskyViewModel.addDriver(entity)
                    showRegisterDriverDialog = false
                }
            )
        }

        // 3. Gestión de grupos y radios operativos
        if (showRadioAccessManagementModal) {
            // Only a dismiss callback is passed, so this screen makes no view model call from the
            // access dialog.
            RadioAccessManagementDialog(
                onDismiss = { showRadioAccessManagementModal = false }
            )
        }

        // 4. Ventana flotante de recarga de recaudación de choferes
        selectedDriverForRecharge?.let { driver ->
            RechargeWalletDialog(
                driver = driver,
                onDismiss = { selectedDriverForRecharge = null },
                onRecharge = { amount ->
                    chaskyViewModel.rechargeWallet(driver.id, amount)
                    selectedDriverForRecharge = null
                }
            )
        }

        // 5. Ventana flotante de cambio de roles o bloqueos
        selectedDriverForRoleChange?.let { driver ->
            ChangeRoleDialog(
                driver = driver,
                onDismiss = { selectedDriverForRoleChange = null },
                onChangeRole = { newRole ->
                    chaskyViewModel.changeRole(driver.id, newRole)
                    selectedDriverForRoleChange = null
                }
            )
        }

        // 6. Creación de grupo de radio
        if (showCreateGroupDialog) {
            // This dialog shows only while showCreateGroupDialog is true. Confirming creates the
            // channel on the backend, reloads the channel list and closes it.
            CreateRadioGroupDialog(
                onDismiss = { showCreateGroupDialog = false },
                onCreateGroup = { alias, freq, cmp, pass ->
                    coroutineScope.launch {
                        // The new group's id is G_ plus the current epoch milliseconds. The dialog
                        // flag below is cleared right after launch, so the dialog closes before
                        // the server has answered.
                        if (!createRemoteRadioGroup("G_${System.currentTimeMillis()}", alias, freq, cmp, pass)) {
                            // Moves to the main dispatcher before showing the Toast, which must
                            // run on the UI thread.
                            withContext(Dispatchers.Main) { Toast.makeText(context, "No se pudo crear el canal en el servidor", Toast.LENGTH_SHORT).show() }
                        }
                        // The reload runs after the create call returns, whether it succeeded or
                        // failed, so the channel list always reflects what the server now holds.
                        chaskyViewModel.loadRadioGroups()
                    }
                    showCreateGroupDialog = false
                }
            )
        }
    }
}
