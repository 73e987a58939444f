/*
 * Renders the signed-in home screen. It picks a dashboard from the user's role and, for driver
 * roles, simulates an incoming trip request. HomeScreen owns the top bar, the welcome banner and a
 * local flag that shows the trip dialog. A LaunchedEffect keyed on the role waits ten seconds,
 * raises that flag and speaks an alert through AudioAlertManager. DriverDashboard shows an online
 * switch, wallet figures and, for company drivers only, a radio-mode button, while
 * PassengerDashboard shows two fixed destination cards and a request button. Navigation happens
 * only through the callbacks the caller passes in.
 */
package com.example.chaskytours.features.home.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.HistoryEdu
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.WhereToVote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.features.admin.presentation.AdminDashboard
import com.example.chaskytours.ui.audio.AudioAlertManager
import com.example.chaskytours.presentation.theme.ChaskyPremiumTheme
import kotlinx.coroutines.delay

/**
 * Entry composable for the home route. onAcceptTrip is reached only from the incoming-trip dialog,
 * and that dialog can only appear for COMPANY_DRIVER or INDEPENDENT_DRIVER users, so passengers
 * and admins never trigger it. onRequestTrip and onRadioClick are handed down to the matching
 * dashboard, and onLogout is wired to the top bar action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    user: UserEntity, 
    onLogout: () -> Unit, 
    onRequestTrip: () -> Unit,
    onRadioClick: () -> Unit,
    onAcceptTrip: () -> Unit // Acepta el viaje entrante
) {
    val context = LocalContext.current
    // remember keeps a single AudioAlertManager across recompositions, so the effect below speaks
    // through the same instance instead of building a new one each time the screen redraws.
    val audioManager = remember { AudioAlertManager(context) }
    // The dialog flag lives only while HomeScreen stays in composition; leaving the screen and
    // coming back resets it to false, and the ten-second wait starts over.
    var showIncomingTripAlert by remember { mutableStateOf(false) }
    val brandBlue = Color(0xFF001F3F)

    // SIMULACIÓN DE VIAJE
    LaunchedEffect(user.role) {
        // Because the effect is keyed on user.role, it restarts only if the role changes, and it
        // is cancelled if HomeScreen leaves composition during the delay, in which case no dialog
        // or speech happens. Passengers and admin roles skip the block entirely.
        if (user.role == UserRole.COMPANY_DRIVER || user.role == UserRole.INDEPENDENT_DRIVER) {
            // 10000 ms, so the simulated request arrives ten seconds after a driver first sees
            // this screen.
            delay(10000) 
            // The flag is set before speaking, so the dialog is composed at about the moment the
            // spoken alert starts.
            showIncomingTripAlert = true
            audioManager.speakAlert("Señor conductor, un usuario requiere de sus servicios en el Centro Histórico")
        }
    }

    // The dialog is drawn on top of the Scaffold. Tapping outside, pressing back or RECHAZAR only
    // clears the flag, while ACEPTAR clears it and then calls onAcceptTrip. Since the effect does
    // not rerun for the same role, a rejected trip does not come back while this composition
    // lives.
    if (showIncomingTripAlert) {
        AlertDialog(
            onDismissRequest = { showIncomingTripAlert = false },
            icon = { Icon(Icons.Default.WhereToVote, contentDescription = null, tint = Color(0xFF10B981)) },
            title = { Text("¡NUEVO VIAJE!", fontWeight = FontWeight.Bold) },
            text = { Text("Un usuario solicita servicio en el Centro Histórico. ¿Deseas aceptar?") },
            confirmButton = { 
                Button(
                    onClick = { 
                        showIncomingTripAlert = false
                        onAcceptTrip()
                    }
                ) { Text("ACEPTAR VIAJE") } 
            },
            dismissButton = { TextButton(onClick = { showIncomingTripAlert = false }) { Text("RECHAZAR") } },
            containerColor = Color.White
        )
    }

    // The Scaffold's inner padding is applied to the content column below, so the blue banner
    // starts under the 48 dp top bar instead of being hidden behind it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("CHASKY TOURS", fontWeight = FontWeight.Bold, letterSpacing = 1.sp) },
                modifier = Modifier.height(48.dp),
                navigationIcon = { Icon(Icons.Default.Explore, contentDescription = null, modifier = Modifier.padding(start = 12.dp)) },
                actions = { IconButton(onClick = onLogout) { Icon(Icons.Default.Logout, contentDescription = null) } },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = brandBlue,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background)
        ) {
            
            // WELCOME BANNER
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brandBlue)
                    .padding(horizontal = 20.dp, vertical = 10.dp)
            ) {
                Column {
                    Text(
                        text = "Bienvenido, ${user.nombre}",
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp)
            ) {
                // Each role shown gets exactly one dashboard. Company drivers get hasRadio true
                // with onRadioClick. Independent drivers get hasRadio false and an empty lambda,
                // so the radio button is never drawn for them. Both admin roles share
                // AdminDashboard.
                when (user.role) {
                    UserRole.COMPANY_DRIVER -> DriverDashboard(user, true, onRadioClick)
                    UserRole.INDEPENDENT_DRIVER -> DriverDashboard(user, false, {})
                    UserRole.PASSENGER -> PassengerDashboard(onRequestTrip)
                    UserRole.ADMIN, UserRole.SUPER_ADMIN -> AdminDashboard()
                }
            }
        }
    }
}

/**
 * Driver view built from fields of the passed UserEntity. isOnline starts true and is held only in
 * this composable's remembered state, so it resets whenever the dashboard re-enters composition.
 */
@Composable
fun DriverDashboard(user: UserEntity, hasRadio: Boolean, onRadioClick: () -> Unit) {
    var isOnline by remember { mutableStateOf(true) }

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("ESTADO", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        // The switch is scaled to 0.8 of its size, and the green thumb colour is reused at 30%
        // alpha for the checked track.
        Switch(checked = isOnline, onCheckedChange = { isOnline = it }, modifier = Modifier.scale(0.8f), colors = SwitchDefaults.colors(checkedThumbColor = Color(0xFF28A745), checkedTrackColor = Color(0xFF28A745).copy(alpha = 0.3f)))
    }

    Spacer(Modifier.height(12.dp))

    ElevatedCard(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = Color.White),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text("BILLETERA PROFESIONAL", color = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f), style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
            // The balance is interpolated with its default string form after the "S/ " prefix,
            // without extra formatting.
            Text("S/ ${user.walletBalance}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
            
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = Color.Black.copy(alpha = 0.05f))
            
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Column {
                    Text("Comisión", style = MaterialTheme.typography.labelSmall, fontSize = 10.sp)
                    // The commission rate is treated as a fraction: it is multiplied by 100 and
                    // truncated toward zero by toInt, so a rate of 0.125 displays as "12%".
                    Text("${(user.commissionRate * 100).toInt()}%", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("Viajes Hoy", style = MaterialTheme.typography.labelSmall, fontSize = 10.sp)
                    Text("${user.tripsCompleted}", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
            }
        }
    }

    // hasRadio gates the whole block, including the spacer, so independent drivers see the wallet
    // card as the last element with no trailing gap.
    if (hasRadio) {
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onRadioClick,
            modifier = Modifier.fillMaxWidth().height(64.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC62828))
        ) {
            Icon(Icons.Default.Sensors, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("MODO RADIO (48 KM)", fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun PassengerDashboard(onRequestTrip: () -> Unit) {
    Column(modifier = Modifier) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("EXPLORA TU RUTA", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Black)
            Text("Ver todo", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
        }
        Spacer(Modifier.height(16.dp))
        // Two cards are drawn from the index. Index 0 uses the Explore icon and "Centro
        // Histórico", and index 1 uses HistoryEdu and "Ruinas del Valle"; the subtitle is the same
        // for both.
        repeat(2) { index ->
            ElevatedCard(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.elevatedCardColors(containerColor = Color.White)) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Box(modifier = Modifier.size(50.dp).background(Color(0xFFE7F1FF), CircleShape), contentAlignment = Alignment.Center) {
                        Icon(if (index == 0) Icons.Default.Explore else Icons.Default.HistoryEdu, contentDescription = null, tint = Color(0xFF0056B3))
                    }
                    Spacer(Modifier.width(16.dp))
                    // weight(1f) gives the text column all the width left over after the icon and
                    // spacer, which pushes the arrow icon to the right edge of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(if (index == 0) "Centro Histórico" else "Ruinas del Valle", fontWeight = FontWeight.ExtraBold)
                        Text("Destino recomendado para hoy", style = MaterialTheme.typography.bodySmall)
                    }
                    Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, contentDescription = null, modifier = Modifier.size(16.dp))
                }
            }
        }
        Spacer(Modifier.height(32.dp))
        Button(
            onClick = onRequestTrip,
            modifier = Modifier.fillMaxWidth().height(64.dp).shadow(12.dp, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0056B3))
        ) {
            Icon(Icons.Default.LocationOn, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("SOLICITAR AUTO AHORA", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Black)
        }
    }
}

/**
 * The preview uses a company driver so the driver dashboard and the radio button render; all other
 * UserEntity fields keep their defaults.
 */
@Preview(showBackground = true)
@Composable
fun HomeDriverPreview() {
    ChaskyPremiumTheme {
        HomeScreen(
            user = UserEntity(nombre = "Conductor Demo", role = UserRole.COMPANY_DRIVER),
            onLogout = {},
            onRequestTrip = {},
            onRadioClick = {},
            onAcceptTrip = {}
        )
    }
}

/**
 * The passenger preview renders PassengerDashboard; with this role the trip-alert effect does
 * nothing, so no dialog appears.
 */
@Preview(showBackground = true)
@Composable
fun HomePassengerPreview() {
    ChaskyPremiumTheme {
        HomeScreen(
            user = UserEntity(nombre = "Pasajero Demo", role = UserRole.PASSENGER),
            onLogout = {},
            onRequestTrip = {},
            onRadioClick = {},
            onAcceptTrip = {}
        )
    }
}
