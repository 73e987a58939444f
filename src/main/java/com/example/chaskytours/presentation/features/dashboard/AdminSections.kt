/*
 * Draws the content of four admin dashboard tabs, each as its own LazyColumn: home figures, the
 * drivers list, live trips, and the admin profile. The drivers and profile tabs get their data and
 * callbacks from the caller and only hand the tapped driver back. The home tab reads drivers from
 * the shared ChaskyViewModel and further figures from MockDatabase, and the trips tab reads
 * MockDatabase.activeRealTimeJobs directly. Only the profile tab does work of its own: it sends a
 * system announcement over the network and reports the result in a Toast. AdminCard,
 * AdminGoldButton and AdminFigure give all the tabs the same card, button and figure-row look.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Tab 0: figures from the drivers list and MockDatabase.adminStats, plus shortcuts. */
@Composable
internal fun AdminHomeDashboardSection(
    onOpenGeneralReport: () -> Unit,
    onNavigateToMap: () -> Unit,
    onNavigateToTripsTab: () -> Unit,
    // Same instance as the dashboard's: viewModel() is scoped to the same back stack entry
    chaskyViewModel: ChaskyViewModel = viewModel()
) {
    // collectAsState recomposes this section each time the drivers flow emits, so the count and
    // the wallet total follow the view model.
    val drivers by chaskyViewModel.drivers.collectAsState()
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
        item { Text("RESUMEN DE OPERACIONES", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black) }
        item {
            AdminCard {
                AdminFigure("Conductores registrados", "${drivers.size}")
                // The sum of all walletBalance values with two decimals: 10.5 and 4.25 give "S/
                // 14.75", and an empty list gives "S/ 0.00".
                AdminFigure("Saldo total en billeteras", "S/ ${"%.2f".format(drivers.sumOf { it.walletBalance })}")
                // These three figures come from MockDatabase.adminStats and are printed as stored,
                // without the two-decimal formatting used for the wallet total.
                AdminFigure("Ingresos totales", "S/ ${MockDatabase.adminStats["total_revenue"]}")
                AdminFigure("Conductores activos", "${MockDatabase.adminStats["active_drivers"]}")
                AdminFigure("Viajes de hoy", "${MockDatabase.adminStats["trips_today"]}")
            }
        }
        // The shortcut buttons only call their callbacks; opening the report, the map or the trips
        // tab is up to the caller.
        item { AdminGoldButton("Reporte General", onOpenGeneralReport, Modifier.fillMaxWidth()) }
        item { AdminGoldButton("Mapa de Flota", onNavigateToMap, Modifier.fillMaxWidth()) }
        item { AdminGoldButton("Viajes en Curso", onNavigateToTripsTab, Modifier.fillMaxWidth()) }
    }
}

/** Tab 1: the drivers with their actions; every action only hands the driver to the caller. */
@Composable
internal fun CompactDriversSection(
    drivers: List<UserEntity>,
    onOpenReport: (UserEntity) -> Unit,
    onOpenRecharge: (UserEntity) -> Unit,
    onOpenRoles: (UserEntity) -> Unit,
    onOpenRegisterDriver: () -> Unit,
    onOpenRadioAccess: () -> Unit,
    onRefreshDrivers: () -> Unit
) {
    // The action buttons form the first item, so they scroll away with the list instead of staying
    // fixed at the top.
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Weight 1f on each button splits the row into three equal widths.
                AdminGoldButton("Registrar", onOpenRegisterDriver, Modifier.weight(1f))
                AdminGoldButton("Acceso Radio", onOpenRadioAccess, Modifier.weight(1f))
                AdminGoldButton("Actualizar", onRefreshDrivers, Modifier.weight(1f))
            }
        }
        // No key is given, so items are tracked by position, and any state remembered inside a
        // card stays with its position rather than with its driver.
        items(drivers) { driver ->
            AdminCard {
                // Tapping to view details hands this driver to onOpenReport.
                CompactDriverCardContent(driver = driver, onViewDetailsClick = onOpenReport)
                Row(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Recharge and role change both pass only this card's driver to the caller.
                    TextButton(onClick = { onOpenRecharge(driver) }) { Text("Recargar", color = PremiumGold, fontSize = 11.sp) }
                    TextButton(onClick = { onOpenRoles(driver) }) { Text("Cambiar Rol", color = PremiumGold, fontSize = 11.sp) }
                }
            }
        }
    }
}

/** Tab 3: the live jobs of MockDatabase.activeRealTimeJobs. */
@Composable
internal fun ProfessionalTripsSection(onNavigateToMap: () -> Unit) {
    // The jobs are read from MockDatabase when this section composes, and this function keeps no
    // state of its own about them.
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
        item { AdminGoldButton("Ver Mapa en Vivo", onNavigateToMap, Modifier.fillMaxWidth()) }
        items(MockDatabase.activeRealTimeJobs) { job ->
            AdminCard {
                Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // clip comes before border, so the gold border follows the 38 dp circle
                    // instead of the square bounds.
                    AsyncImage(
                        model = job.driverAvatarUrl,
                        contentDescription = job.driverName,
                        modifier = Modifier.size(38.dp).clip(CircleShape).border(1.dp, PremiumGold, CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(10.dp))
                    // Weight 1f gives the text column the remaining width, which leaves the fare
                    // at the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("${job.driverName} • ${job.driverPlate}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(job.route, color = Color.LightGray, fontSize = 10.sp)
                        Text("Pasajero: ${job.passengerName} • ${job.status} • ${job.timeAgo}", color = Color.Gray, fontSize = 9.sp)
                    }
                    Text(job.agreedFare, color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
                }
            }
        }
    }
}

/** Tab 4: the admin's data, the system announcement form and the drivers' roles. */
@Composable
internal fun AdminProfileAndSystemSection(
    adminName: String,
    drivers: List<UserEntity>,
    onOpenRoles: (UserEntity) -> Unit
) {
    // The context is used for the Toasts. The scope lasts across taps but is cancelled when this
    // section leaves composition, and any pending request is cancelled with it.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The form state is remembered here, outside the LazyColumn items, so typed text survives the
    // form card scrolling out of view. It resets only when the whole section leaves composition.
    var title by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // "INFO" is selected at first and stays the value until another option is tapped.
    var type by remember { mutableStateOf("INFO") }

    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            AdminCard {
                Column(modifier = Modifier.padding(10.dp)) {
                    Text(adminName.uppercase(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
                    Text("Administrador del Sistema • ${drivers.size} usuarios", color = PremiumGold, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        item {
            AdminCard {
                Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("ANUNCIO DEL SISTEMA", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
                    AdminTextField(title, { title = it }, "Título del anuncio")
                    AdminTextField(message, { message = it }, "Mensaje del anuncio")
                    // The type picks the banner's style (SystemAnnouncementBanner)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Exactly one option is highlighted: the one equal to type turns gold with
                        // black text, and the others stay dark.
                        listOf("INFO", "WARNING", "MAINTENANCE", "UPDATE").forEach { option ->
                            Surface(onClick = { type = option }, shape = LightBorderShape, color = if (type == option) PremiumGold else SurfaceDark) {
                                Text(option, color = if (type == option) Color.Black else Color.LightGray, fontSize = 9.sp, modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp))
                            }
                        }
                    }
                    AdminGoldButton("Publicar Anuncio", {
                        // The lambda reads title, message and type at tap time, so the request
                        // carries what the form shows, including empty text.
                        scope.launch {
                            try {
                                val res = ChaskyNetworkClient.apiService.setSystemAnnouncement(title = title, message = message, type = type)
                                // Success needs both an HTTP 2xx response and a body whose status
                                // is "success"; a null body counts as failure.
                                val ok = res.isSuccessful && res.body()?.status == "success"
                                // The Toast is shown from the main thread.
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(context, if (ok) "📢 Anuncio publicado." else "No se pudo publicar el anuncio.", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                // Any exception, such as a network failure, ends up here and its
                                // message is shown in the Toast. The form keeps its values, so the
                                // admin can try again.
                                withContext(Dispatchers.Main) { Toast.makeText(context, "Error de red: ${e.message}", Toast.LENGTH_SHORT).show() }
                            }
                        }
                    }, Modifier.fillMaxWidth())
                }
            }
        }
        item { Text("ROLES DE USUARIOS", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black) }
        // This is the same drivers list as tab 1. Each row's button hands its driver to
        // onOpenRoles, and roleLabel turns the role into its Spanish name.
        items(drivers) { driver ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(driver.nombre, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Text(roleLabel(driver.role), color = Color.Gray, fontSize = 10.sp)
                }
                TextButton(onClick = { onOpenRoles(driver) }) { Text("Cambiar Rol", color = PremiumGold, fontSize = 11.sp) }
            }
        }
    }
}

/**
 * The label on the left takes the spare width, so all the values line up at the right edge.
 */
@Composable
private fun AdminFigure(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp)) {
        Text(label, color = Color.LightGray, fontSize = 11.sp, modifier = Modifier.weight(1f))
        Text(value, color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * A full-width card with a black container at 50% opacity and a 1 dp white border at 10% opacity;
 * its content is laid out in the card's ColumnScope.
 */
@Composable
internal fun AdminCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = LightBorderShape,
        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.5f)),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f)),
        content = content
    )
}

/**
 * The 40 dp height is added after the caller's modifier, so any weight or fillMaxWidth from the
 * caller still applies. The small 6 by 2 dp content padding leaves more width for the label than
 * the default padding would.
 */
@Composable
internal fun AdminGoldButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier.height(40.dp),
        shape = LightBorderShape,
        colors = ButtonDefaults.buttonColors(containerColor = PremiumGold),
        contentPadding = PaddingValues(6.dp, 2.dp)
    ) { Text(text, color = Color.Black, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
}
