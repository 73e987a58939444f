/*
 * Renders three of the driver dashboard's tab bodies, each one a vertically scrolling column: the
 * radar, the trip history and the profile. Only the radar has logic. Its switch reports changes
 * through onOnlineChange, and its body chooses one of three states from isOnline and incomingTrip.
 * For a trip not yet assigned to this driver, the radar keeps a fare text and a default price for
 * each trip, and its send button passes onAcceptTrip a copy of the trip with the chosen
 * offeredFare. The history lists MockDatabase.recentTrips through RecentTripRow, and the profile
 * shows the given UserEntity and calls onLogout from its button.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import com.example.chaskytours.features.auth.presentation.authFieldColors

/**
 * Radar of the driver: online switch, the incoming trip with a fare offer, the sent-offer message
 * and quick links to the other tabs.
 */
@Composable
internal fun DriverRadarTabContent(
    effectiveUser: UserEntity,
    isOnline: Boolean,
    onOnlineChange: (Boolean) -> Unit,
    incomingTrip: Trip?,
    bidOfferSentMessage: String,
    onOpenDrawer: () -> Unit,
    onAcceptTrip: (Trip) -> Unit,
    onMarkArrived: () -> Unit,
    onGoToRadio: () -> Unit,
    onGoToHistory: () -> Unit,
    onGoToProfile: () -> Unit,
    onGoToLanding: () -> Unit
) {
    // Reset per trip: an empty or invalid text offers the trip's own fare.
    val manualFareText = remember(incomingTrip?.id) { mutableStateOf("") }
    // The default bid is the trip's offeredFare, else its baseFare, else 5.0 when there is no
    // trip. For example, offeredFare null and baseFare 8.0 gives 8.0. Because it is keyed by trip
    // id, a new trip recomputes it.
    val selectedBidPrice = remember(incomingTrip?.id) { mutableDoubleStateOf(incomingTrip?.offeredFare ?: incomingTrip?.baseFare ?: 5.0) }
    // verticalScroll comes before padding, so the padding sits inside the scrolled area and
    // scrolls with the content.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onOpenDrawer) { Icon(Icons.Default.Menu, contentDescription = "Menú", tint = PremiumGold) }
            Text(effectiveUser.nombre, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(if (isOnline) "EN LÍNEA" else "DESCONECTADO", color = if (isOnline) Color(0xFF00E676) else Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(6.dp))
            // The switch is controlled: toggling it only calls onOnlineChange. Both the switch and
            // the status label change only when the parent passes a new isOnline back down.
            Switch(
                checked = isOnline,
                onCheckedChange = onOnlineChange,
                colors = SwitchDefaults.colors(checkedThumbColor = PremiumGold, checkedTrackColor = PremiumGold.copy(alpha = 0.3f))
            )
        }
        // Offline takes precedence, so no trip card is shown even when incomingTrip is set.
        if (!isOnline) {
            Text("Estás desconectado. Activa el interruptor para recibir viajes.", color = Color.LightGray, fontSize = 13.sp)
        } else if (incomingTrip == null) {
            Text("📡 Buscando solicitudes de viaje cercanas...", color = Color.LightGray, fontSize = 13.sp)
        } else {
            Surface(
                modifier = Modifier.fillMaxWidth().border(1.dp, PremiumGold, LightBorderShape),
                shape = LightBorderShape,
                color = SurfaceDark
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("NUEVA SOLICITUD DE VIAJE", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
                    Text("Pasajero: ${incomingTrip.passengerName}", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("Ruta: ${incomingTrip.pickupName} ➔ ${incomingTrip.destinationName}", color = GoldLight, fontSize = 12.sp)
                    // Shows offeredFare when it is set, else baseFare, printed as a Double such as
                    // S/ 8.0.
                    Text("Tarifa: S/ ${incomingTrip.offeredFare ?: incomingTrip.baseFare} • ${incomingTrip.paymentMethod.label}", color = Color.LightGray, fontSize = 12.sp)
                    // Once the passenger accepts this driver's bid, the trip carries this driver.
                    if (incomingTrip.driverId == effectiveUser.id) {
                        Button(
                            onClick = onMarkArrived,
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = LightBorderShape,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676))
                        ) { Text("IR AL SEGUIMIENTO DEL VIAJE", color = Color.Black, fontWeight = FontWeight.Black) }
                    } else {
                        // The text is stored exactly as typed; the decimal keyboard is only a
                        // hint. Parsing waits until the button is clicked.
                        OutlinedTextField(
                            value = manualFareText.value,
                            onValueChange = { manualFareText.value = it },
                            label = { Text("Tu tarifa (S/)") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            colors = authFieldColors(),
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Example: the text "12.5" sends offeredFare 12.5, while "12,5" or ""
                        // parse to null and send selectedBidPrice, such as 8.0 taken from
                        // baseFare. Every other field of the trip is copied unchanged.
                        Button(
                            onClick = {
                                onAcceptTrip(incomingTrip.copy(offeredFare = manualFareText.value.toDoubleOrNull() ?: selectedBidPrice.doubleValue))
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = LightBorderShape,
                            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
                        ) { FareButtonContent(manualFareText, selectedBidPrice) }
                    }
                }
            }
        }
        // This shows below the card whatever the online or trip state is. An empty or
        // whitespace-only message hides it.
        if (bidOfferSentMessage.isNotBlank()) {
            Text(bidOfferSentMessage, color = Color(0xFF00E676), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Text("ACCESOS RÁPIDOS", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // weight(1f) splits the row evenly between its two buttons. The map button calls
            // onGoToLanding.
            listOf("Ir al mapa" to onGoToLanding, "Ir a radio" to onGoToRadio).forEach { (label, onClick) ->
                OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f), shape = LightBorderShape) { Text(label, color = PremiumGold, fontSize = 11.sp) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf("Ir a historial" to onGoToHistory, "Ir a perfil" to onGoToProfile).forEach { (label, onClick) ->
                OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f), shape = LightBorderShape) { Text(label, color = PremiumGold, fontSize = 11.sp) }
            }
        }
    }
}

/**
 * Lists every trip in MockDatabase.recentTrips, in list order, through RecentTripRow under a
 * title. An empty list leaves only the title.
 */
@Composable
internal fun DriverHistoryTabContent() {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("HISTORIAL DE CARRERAS", color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        MockDatabase.recentTrips.forEach { RecentTripRow(it) }
    }
}

/**
 * Shows the given user's avatar, contact data, vehicle, wallet and reviews, followed by a logout
 * button; it holds no state of its own.
 */
@Composable
internal fun DriverProfileTabContent(effectiveUser: UserEntity, onLogout: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // avatarUrl is handed to Coil as the model, and the image is cropped to a 64 dp circle
            // with a gold ring.
            AsyncImage(
                model = effectiveUser.avatarUrl,
                contentDescription = effectiveUser.nombre,
                modifier = Modifier.size(64.dp).clip(CircleShape).border(2.dp, PremiumGold, CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(effectiveUser.nombre, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Black)
                Text("Móvil: ${effectiveUser.phone} • DNI: ${effectiveUser.dni}", color = Color.LightGray, fontSize = 11.sp)
                Text("⭐ ${effectiveUser.averageRating} • ${effectiveUser.tripsCompleted} viajes", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        Surface(modifier = Modifier.fillMaxWidth(), shape = LightBorderShape, color = SurfaceDark) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("VEHÍCULO", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
                // A missing model or plate falls back to "Sin modelo" or "-", so a null plate
                // shows "Placa: -".
                Text("${effectiveUser.vehicleModel ?: "Sin modelo"} • Placa: ${effectiveUser.vehiclePlate ?: "-"}", color = Color.White, fontSize = 13.sp)
                Text("BILLETERA", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
                // commissionRate is a fraction that is turned into a truncated percent: 0.125
                // becomes 12.5, and toInt then gives 12%. walletBalance prints as a raw Double,
                // for example 0.0 after a block.
                Text("Saldo: S/ ${effectiveUser.walletBalance} • Comisión: ${(effectiveUser.commissionRate * 100).toInt()}%", color = Color.White, fontSize = 13.sp)
            }
        }
        // The count in the header equals the number of review cards below it; with no reviews,
        // only the header shows.
        Text("RESEÑAS DE PASAJEROS (${effectiveUser.reviews.size})", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
        effectiveUser.reviews.forEach { review ->
            Surface(modifier = Modifier.fillMaxWidth(), shape = LightBorderShape, color = SurfaceDark) {
                Column(modifier = Modifier.padding(10.dp)) {
                    // The stars are the star character repeated review.rating times, so 4 gives
                    // four stars. rating must be zero or more, because repeat rejects a negative
                    // count.
                    Text("${review.passengerName} • ${"⭐".repeat(review.rating)} • ${review.date}", color = GoldLight, fontSize = 11.sp)
                    Text(review.comment, color = Color.LightGray, fontSize = 12.sp)
                }
            }
        }
        // Calls onLogout directly, with no confirmation step.
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC84B4B))
        ) { Text("SALIR DE LA CUENTA", color = Color.White, fontWeight = FontWeight.Black) }
    }
}
