/*
 * Lets a passenger request a trip and then choose among drivers' price offers for it. Which half
 * is drawn depends only on the trip passed in. A trip in REQUESTING or FARE_OFFERED shows a
 * waiting indicator, the route, the payment method and one card per offer. A null trip, or a trip
 * in any other status, shows the request form. The form's name, phone and payment choice are
 * remembered here and passed to onRequestTrip together on submit; once the caller passes back a
 * trip in a waiting status, the screen switches to the offers. Accepting an offer is handed to
 * TripNegotiationCardContent through onAcceptBid.
 */
package com.example.chaskytours.presentation.features.trip

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.domain.models.DriverBidOffer
import com.example.chaskytours.domain.models.PaymentMethod
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import com.example.chaskytours.features.auth.presentation.authFieldColors

/**
 * Passenger side of the negotiation: a request form while no trip is being negotiated, then the
 * drivers' bids with the cheapest one flagged.
 */
@Composable
fun TripNegotiationScreen(
    trip: Trip?,
    onRequestTrip: (String, String, PaymentMethod) -> Unit,
    onAcceptBid: (DriverBidOffer) -> Unit
) {
    // These fields are declared above the branch, so the typed values survive when the screen
    // switches between the form and the offers. They do not survive recreation of the activity.
    var passengerName by remember { mutableStateOf("") }
    var passengerPhone by remember { mutableStateOf("") }
    // CASH is preselected, so a submit without touching the radio buttons still sends a payment
    // method.
    var payment by remember { mutableStateOf(PaymentMethod.CASH) }

    // The whole column scrolls, and offers are laid out eagerly with forEach rather than lazily,
    // so a long offer list all composes at once.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundDark)
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        Text(text = "NEGOCIACIÓN DE VIAJE", color = PremiumGold, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(16.dp))

        // Only these two statuses show the offers. A null trip and every other status, including
        // statuses after negotiation, fall through to the request form.
        if (trip != null && (trip.status == TripStatus.REQUESTING || trip.status == TripStatus.FARE_OFFERED)) {
            // Estado de espera: el viaje ya está publicado y llegan las ofertas
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(color = PremiumGold, modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(12.dp))
                Text(text = "Esperando ofertas de conductores...", color = Color.White, fontSize = 15.sp)
            }
            Spacer(Modifier.height(8.dp))
            Text(text = "${trip.pickupName} → ${trip.destinationName}", color = GoldLight, fontSize = 13.sp)
            Text(text = "Pago: ${trip.paymentMethod.label}", color = Color.LightGray, fontSize = 12.sp)
            Spacer(Modifier.height(16.dp))
            Text(text = "Ofertas recibidas (${trip.driverOffers.size})", color = PremiumGold, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))

            // minByOrNull returns null for an empty offer list, and the loop below then draws
            // nothing. Among offers with the same lowest price it returns the first. For example,
            // offers at 15, 12 and 18 flag the one at 12.
            val cheapest = trip.driverOffers.minByOrNull { it.offeredPrice }
            trip.driverOffers.forEach { bid ->
                val isCheapest = bid == cheapest
                // Only the cheapest card gets the other colour; every other card is bordered in
                // PremiumGold.
                val highlightColor = if (isCheapest) Color(0xFF00E676) else PremiumGold
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .border(1.dp, highlightColor, LightBorderShape),
                    shape = LightBorderShape,
                    color = SurfaceDark
                ) {
                    Column {
                        // The card content receives the same colour as the border so the text and
                        // frame match, and the accept callback is passed through unchanged.
                        TripNegotiationCardContent(
                            isCheapest = isCheapest,
                            bid = bid,
                            highlightColor = highlightColor,
                            onAcceptBid = onAcceptBid
                        )
                    }
                }
            }
        } else {
            // Formulario de solicitud
            val fieldColors = authFieldColors()
            // Reuses the auth screens' field colours so this form looks like login and
            // registration.
            OutlinedTextField(
                value = passengerName,
                onValueChange = { passengerName = it },
                label = { Text("Nombre del pasajero") },
                singleLine = true,
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = passengerPhone,
                onValueChange = { passengerPhone = it },
                label = { Text("Teléfono / WhatsApp") },
                singleLine = true,
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(16.dp))
            Text(text = "Método de pago", color = PremiumGold, fontWeight = FontWeight.Bold)
            // One row is drawn per PaymentMethod entry, so a new enum constant appears here
            // automatically under its label.
            PaymentMethod.entries.forEach { method ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { payment = method },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = payment == method,
                        onClick = { payment = method },
                        colors = RadioButtonDefaults.colors(selectedColor = PremiumGold)
                    )
                    Text(text = method.label, color = Color.White)
                }
            }
            Spacer(Modifier.height(20.dp))
            Button(
                onClick = { onRequestTrip(passengerName, passengerPhone, payment) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
            ) {
                Text(text = "SOLICITAR VIAJE", color = Color.Black, fontWeight = FontWeight.Black)
            }
        }
    }
}
