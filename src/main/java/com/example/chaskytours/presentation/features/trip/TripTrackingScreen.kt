/*
 * Shows the active trip's status, people, route and fare, plus at most one action button chosen
 * from the status. The status label and the step label are both derived from trip.status on every
 * recomposition. The screen holds no state of its own and redraws when the caller passes an
 * updated trip. The step button hands the current status to onSimulateStatus and leaves working
 * out the next status to the caller. ARRIVED_DESTINATION instead shows a finish button wired to
 * onTripCompleted, and every other status shows no action button.
 */
package com.example.chaskytours.presentation.features.trip

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * Seguimiento del viaje activo. The main button passes the current status to onSimulateStatus,
 * which advances it one step; at ARRIVED_DESTINATION it finishes the trip instead.
 */
@Composable
fun TripTrackingScreen(
    trip: Trip,
    onSimulateStatus: (TripStatus) -> Unit,
    onTripCompleted: () -> Unit,
    onBack: () -> Unit
) {
    // The when covers every TripStatus without an else branch, so adding a status to the enum
    // breaks compilation here until that status gets a label.
    val statusText = when (trip.status) {
        TripStatus.IDLE -> "Estado inicial"
        TripStatus.REQUESTING -> "Solicitando el viaje"
        TripStatus.FARE_OFFERED -> "Tarifa ofertada"
        TripStatus.MOVING_TO_PICKUP -> "Conductor en camino al punto de partida"
        TripStatus.ARRIVED_PICKUP -> "Conductor en el punto de partida"
        TripStatus.IN_PROGRESS -> "Recorrido en marcha"
        TripStatus.ARRIVED_DESTINATION -> "Llegó al destino"
        TripStatus.COMPLETED -> "Viaje completado"
        TripStatus.CANCELLED -> "Viaje cancelado"
    }
    // Only the statuses the caller can advance get a step button.
    val nextStepLabel = when (trip.status) {
        // Each label names the event being reported. For example, MOVING_TO_PICKUP offers "arrived
        // at pickup", and pressing it sends MOVING_TO_PICKUP to the caller.
        TripStatus.MOVING_TO_PICKUP -> "LLEGUÉ AL PUNTO DE PARTIDA"
        TripStatus.ARRIVED_PICKUP -> "INICIAR RECORRIDO"
        TripStatus.IN_PROGRESS -> "LLEGUÉ AL DESTINO"
        else -> null
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundDark)
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Back is passed straight to the caller; this screen changes nothing about the trip on
            // the way out.
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = PremiumGold)
            }
            Text(text = "SEGUIMIENTO DEL VIAJE", color = PremiumGold, fontSize = 20.sp, fontWeight = FontWeight.Black)
        }
        Spacer(Modifier.height(16.dp))

        Surface(
            modifier = Modifier.fillMaxWidth().border(1.dp, PremiumGold, LightBorderShape),
            shape = LightBorderShape,
            color = SurfaceDark
        ) {
            // The fare line below prefers offeredFare and falls back to baseFare only when
            // offeredFare is null. With no offered fare and a base fare of 12, it prints the 12.
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = statusText, color = GoldLight, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                Text(text = "Pasajero: ${trip.passengerName}", color = Color.White, fontSize = 14.sp)
                // driverName and driverPlate can be null before a driver is set, so each gets its
                // own fallback text.
                Text(text = "Conductor: ${trip.driverName ?: "Por asignar"}", color = Color.White, fontSize = 14.sp)
                Text(text = "Placa: ${trip.driverPlate ?: "N/A"}", color = Color.LightGray, fontSize = 13.sp)
                Text(text = "Ruta: ${trip.pickupName} → ${trip.destinationName}", color = Color.LightGray, fontSize = 13.sp)
                // An accepted bid sets offeredFare; until then only the base fare applies.
                Text(
                    text = "Tarifa: S/ ${trip.offeredFare ?: trip.baseFare} • ${trip.paymentMethod.label}",
                    color = PremiumGold,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        Spacer(Modifier.height(24.dp))

        // This is checked before nextStepLabel because ARRIVED_DESTINATION has no step label. Its
        // only action is finishing, which goes to onTripCompleted rather than onSimulateStatus.
        if (trip.status == TripStatus.ARRIVED_DESTINATION) {
            Button(
                onClick = onTripCompleted,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676))
            ) {
                Text(text = "FINALIZAR VIAJE", color = Color.Black, fontWeight = FontWeight.Black)
            }
        } else if (nextStepLabel != null) {
            Button(
                onClick = { onSimulateStatus(trip.status) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
            ) {
                Text(text = nextStepLabel, color = Color.Black, fontWeight = FontWeight.Black)
            }
        }
    }
}
