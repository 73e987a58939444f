/*
 * Composables for the passenger dashboard tabs: offers on the home tab, the driver gallery, the
 * active trip, recent trips and an editable profile. The home and gallery tabs both get their
 * drivers from availableDrivers, which collects GlobalUserRepository.users as Compose state, so
 * both recompose whenever that list emits. None of the tabs holds trip state. Every action leaves
 * through a callback supplied by the caller. The profile tab keeps only local edit buffers until
 * the save button hands them out. History rows read MockDatabase.recentTrips directly, without
 * collectAsState.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.entities.TripEntity
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.data.repository.GlobalUserRepository
import com.example.chaskytours.domain.models.DriverBidOffer
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.components.TicketColumnContent
import com.example.chaskytours.presentation.features.trip.TripNegotiationCardContent
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import com.example.chaskytours.features.auth.presentation.authFieldColors

// Conductores disponibles: usuarios del backend con rol de conductor.
@Composable
private fun availableDrivers(): List<UserEntity> {
    // collectAsState subscribes while the caller is in composition, and each new users list reruns
    // the filter below.
    val users by GlobalUserRepository.users.collectAsState()
    // Only the two driver roles pass, so passengers and any other role are dropped. An empty users
    // list gives an empty result, which both callers show as the "no drivers" message.
    return users.filter { it.role == UserRole.COMPANY_DRIVER || it.role == UserRole.INDEPENDENT_DRIVER }
}

/**
 * Builds one DriverBidOffer per available driver and lists them as cards, with the cheapest marked
 * in green. Accepting a card passes that bid to onRequestTrip, while the top button calls
 * onRequestFullTrip with no bid.
 */
@Composable
internal fun PassengerHomeTabContent(
    passengerName: String,
    passengerPhone: String,
    passengerDni: String,
    passengerAvatar: String,
    onOpenMenu: () -> Unit,
    onRequestTrip: (DriverBidOffer) -> Unit,
    onRequestFullTrip: () -> Unit
) {
    // Each driver offers the base fare of 5.0 with a 3 minute arrival.
    val bids = availableDrivers().map { driver ->
        DriverBidOffer(
            driverId = driver.id,
            driverName = driver.nombre,
            driverPhone = driver.phone,
            driverPlate = driver.vehiclePlate ?: "ABC-123",
            driverPhoto = driver.avatarUrl ?: "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
            driverModel = driver.vehicleModel ?: "Toyota Corolla Hybrid 2024",
            driverRating = driver.averageRating,
            offeredPrice = 5.0,
            estimatedArrivalMin = 3
        )
    }
    // minByOrNull returns null for an empty list and the first of several equal minimums
    // otherwise. Every bid here is 5.0, so the first driver in the list is always the one marked
    // cheapest.
    val cheapest = bids.minByOrNull { it.offeredPrice }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onOpenMenu) { Icon(Icons.Default.Menu, contentDescription = "Menú", tint = PremiumGold) }
            AsyncImage(
                model = passengerAvatar,
                contentDescription = passengerName,
                modifier = Modifier.size(44.dp).clip(CircleShape).border(1.5.dp, PremiumGold, CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(10.dp))
            Column {
                Text("Hola, $passengerName", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
                Text("Móvil: $passengerPhone • DNI: $passengerDni", color = Color.LightGray, fontSize = 10.sp)
            }
        }
        // This button is shown whatever the driver count, so a full trip can be requested even
        // when the offer list is empty.
        Button(
            onClick = onRequestFullTrip,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
        ) { Text("SOLICITAR VIAJE COMPLETO", color = Color.Black, fontWeight = FontWeight.Black) }
        Text("Ofertas de conductores disponibles (${bids.size})", color = PremiumGold, fontWeight = FontWeight.Bold)
        if (bids.isEmpty()) Text("No hay conductores disponibles por ahora.", color = Color.LightGray, fontSize = 12.sp)
        // highlightColor feeds both the card border and the card content, so the green marking of
        // the cheapest bid stays consistent between them.
        bids.forEach { bid ->
            val isCheapest = bid == cheapest
            val highlightColor = if (isCheapest) Color(0xFF00E676) else PremiumGold
            Surface(
                modifier = Modifier.fillMaxWidth().border(1.dp, highlightColor, LightBorderShape),
                shape = LightBorderShape,
                color = SurfaceDark
            ) {
                Column {
                    // onRequestTrip is passed through as onAcceptBid, so the bid given back on
                    // accept is the one built above for this driver.
                    TripNegotiationCardContent(isCheapest = isCheapest, bid = bid, highlightColor = highlightColor, onAcceptBid = onRequestTrip)
                }
            }
        }
    }
}

/**
 * Lists the same drivers as the home offers, each with a hire button that passes the UserEntity
 * itself, not a bid, to onHireDirectDriver.
 */
@Composable
internal fun DriverGalleryTabContent(onHireDirectDriver: (UserEntity) -> Unit) {
    val drivers = availableDrivers()
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("GALERÍA DE CONDUCTORES", color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        if (drivers.isEmpty()) Text("No hay conductores disponibles por ahora.", color = Color.LightGray, fontSize = 12.sp)
        drivers.forEach { driver ->
            Surface(
                modifier = Modifier.fillMaxWidth().border(1.dp, PremiumGold.copy(alpha = 0.4f), LightBorderShape),
                shape = LightBorderShape,
                color = SurfaceDark
            ) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // avatarUrl is passed as it is: unlike the bids on the home tab, no fallback
                    // photo URL is applied here.
                    AsyncImage(
                        model = driver.avatarUrl,
                        contentDescription = driver.nombre,
                        modifier = Modifier.size(52.dp).clip(CircleShape).border(1.5.dp, PremiumGold, CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(driver.nombre, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        // A missing model shows "Sin modelo" here, while the home bids substitute
                        // a fixed model name. The rating is printed without formatting.
                        Text("⭐ ${driver.averageRating} • ${driver.vehicleModel ?: "Sin modelo"}", color = GoldLight, fontSize = 11.sp)
                        Text("Placa: ${driver.vehiclePlate ?: "ABC-123"}", color = Color.LightGray, fontSize = 11.sp)
                    }
                    Button(
                        onClick = { onHireDirectDriver(driver) },
                        shape = LightBorderShape,
                        colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
                    ) { Text("Contratar", color = Color.Black, fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}

/**
 * Shows the driver, the status and the ticket of the trip, or a message when trip is null. The two
 * buttons below are shown in both cases.
 */
@Composable
internal fun ActiveTripTabContent(trip: Trip?, onBackHome: () -> Unit, onOpenChat: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("MI VIAJE ACTIVO", color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        if (trip == null) {
            Text("No tienes un viaje activo. Elige una oferta o contrata un conductor.", color = Color.LightGray, fontSize = 13.sp)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = trip.driverPhoto,
                    contentDescription = trip.driverName,
                    modifier = Modifier.size(52.dp).clip(CircleShape).border(1.5.dp, PremiumGold, CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(trip.driverName ?: "Conductor", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("Placa: ${trip.driverPlate ?: "ABC-123"}", color = GoldLight, fontSize = 12.sp)
                    // Only MOVING_TO_PICKUP gets a readable phrase. Every other status prints its
                    // enum constant name, e.g. "Estado: FARE_OFFERED".
                    Text(
                        if (trip.status == TripStatus.MOVING_TO_PICKUP) "Estado: Conductor en camino" else "Estado: ${trip.status.name}",
                        color = Color(0xFF00E676), fontSize = 12.sp
                    )
                }
            }
            // The ticket shows the route and the fare.
            Surface(modifier = Modifier.fillMaxWidth(), shape = LightBorderShape, color = Color.Black.copy(alpha = 0.5f)) {
                // A new TicketColumnContent is built from the trip on every recomposition, since
                // it is not remembered, and its Content is drawn inside the surface.
                TicketColumnContent(trip).Content()
            }
        }
        Button(
            onClick = onBackHome,
            modifier = Modifier.fillMaxWidth(),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
        ) { Text("Volver al inicio", color = Color.Black, fontWeight = FontWeight.Bold) }
        Button(
            onClick = onOpenChat,
            modifier = Modifier.fillMaxWidth(),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366))
        ) { Text("Chatear con el conductor", color = Color.Black, fontWeight = FontWeight.Bold) }
    }
}

// One row of MockDatabase.recentTrips, shared by the passenger and driver history tabs.
@Composable
internal fun RecentTripRow(trip: TripEntity) {
    // The left column has weight(1f), so the amount on the right is measured first and long route
    // names take only the remaining width.
    Surface(modifier = Modifier.fillMaxWidth(), shape = LightBorderShape, color = SurfaceDark) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("${trip.origin} ➔ ${trip.destination}", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // A trip without a driver name shows "-" after "Conductor:".
                Text("${trip.timestamp} • Conductor: ${trip.driverName ?: "-"}", color = Color.LightGray, fontSize = 10.sp)
            }
            Text("S/ ${trip.amount}", color = PremiumGold, fontSize = 15.sp, fontWeight = FontWeight.Black)
        }
    }
}

/**
 * Shows a short list of recent trips and a button that leaves to the full history through
 * onHistorialClick.
 */
@Composable
internal fun PassengerHistoryTabContent(onHistorialClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("MIS VIAJES RECIENTES", color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        // The rows come straight from MockDatabase.recentTrips with no filter by passenger.
        // Nothing in this function refers to the current user.
        MockDatabase.recentTrips.forEach { RecentTripRow(it) }
        Button(
            onClick = onHistorialClick,
            modifier = Modifier.fillMaxWidth(),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
        ) { Text("Ver historial completo", color = Color.Black, fontWeight = FontWeight.Bold) }
    }
}

/**
 * Edits the four profile fields locally and sends them all on save. Logout goes straight to
 * onLogout.
 */
@Composable
internal fun PassengerProfileTabContent(
    passengerName: String,
    passengerPhone: String,
    passengerDni: String,
    passengerAvatar: String,
    onUpdateProfile: (String, String, String, String) -> Unit,
    onLogout: () -> Unit
) {
    // remember has no key, so the initial values are taken once. If passengerName changes while
    // this tab stays composed, the field keeps its old edit buffer. The same holds for the three
    // fields below.
    var name by remember { mutableStateOf(passengerName) }
    var phone by remember { mutableStateOf(passengerPhone) }
    var dni by remember { mutableStateOf(passengerDni) }
    var avatar by remember { mutableStateOf(passengerAvatar) }
    // The fields use the same colors as the auth screens, through authFieldColors.
    val fieldColors = authFieldColors()
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("MI PERFIL", color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        // The preview reads the local avatar state, so it follows the URL field as it is typed,
        // before any save.
        AsyncImage(
            model = avatar,
            contentDescription = name,
            modifier = Modifier.size(80.dp).clip(CircleShape).border(2.dp, PremiumGold, CircleShape),
            contentScale = ContentScale.Crop
        )
        OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Nombre") }, singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("Teléfono") }, singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = dni, onValueChange = { dni = it }, label = { Text("DNI") }, singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = avatar, onValueChange = { avatar = it }, label = { Text("URL de foto") }, singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
        // The four values are sent in the order name, phone, dni, avatar. Nothing here checks
        // them, so empty strings pass through unchanged.
        Button(
            onClick = { onUpdateProfile(name, phone, dni, avatar) },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
        ) { Text("GUARDAR CAMBIOS", color = Color.Black, fontWeight = FontWeight.Black) }
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC84B4B))
        ) { Text("SALIR DE LA CUENTA", color = Color.White, fontWeight = FontWeight.Black) }
    }
}
