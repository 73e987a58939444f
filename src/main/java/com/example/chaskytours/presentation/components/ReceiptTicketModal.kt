/*
 * Shows a trip receipt as a modal dialog and lets the user send the same receipt as a text message
 * through WhatsApp. ReceiptTicketModal builds an AlertDialog whose body holds a bordered card,
 * drawn by ReceiptCardContent from the trip, and a send button. The small private composables
 * supply the fixed title and button labels. All closing of the dialog goes back to the caller
 * through onDismiss, so the caller keeps the visibility state.
 */
package com.example.chaskytours.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.core.utils.CommunicationUtils
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * One rounded shape is shared by the dialog, its border, the card and both buttons, so all their
 * corners match.
 */
internal val LightBorderShape = RoundedCornerShape(8.dp)

/**
 * A tap outside the dialog, the back action and the CERRAR button all call the same onDismiss.
 */
@Composable
fun ReceiptTicketModal(
    trip: Trip,
    onDismiss: () -> Unit
) {
    // The context is read here during composition, because the click lambda below runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current

    // The text slot scrolls vertically, so the card and send button stay reachable on short
    // screens. The dialog border uses the same shape as the dialog's own shape, so the outline
    // follows its rounded corners.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(34.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
            ) {
                ReceiptTicketCloseLabel()
            }
        },
        modifier = Modifier.border(1.dp, PremiumGold, LightBorderShape),
        title = {
            ReceiptTicketTitle()
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Tarjeta simulada del ticket de viaje
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = LightBorderShape,
                    colors = CardDefaults.cardColors(
                        containerColor = Color.Black.copy(alpha = 0.5f)
                    ),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f))
                ) {
                    // Only the trip is passed down, so the card shows the same trip as the
                    // WhatsApp message.
                    ReceiptCardContent(trip)
                }

                // Botón para enviar el comprobante por WhatsApp
                Button(
                    onClick = {
                        val ticketNumber = trip.id.takeLast(6)
                        val message = """
                            *COMPROBANTE DIGITAL CHASKY TOURS* 🚖
                            ------------------------------------
                            Ticket N°: CHK-$ticketNumber
                            Pasajero: ${trip.passengerName}
                            Conductor: ${trip.driverName ?: "Pedro Pérez"} (${trip.driverPlate ?: "ABC-123"})
                            Ruta: ${trip.pickupName} ➔ ${trip.destinationName}
                            Monto Pagado: S/ ${trip.offeredFare ?: trip.baseFare}
                            Método: ${trip.paymentMethod.label}
                            ------------------------------------
                            ¡Gracias por viajar con ChaskyTOURS! 🌟
                        """.trimIndent()
                        CommunicationUtils.openWhatsApp(context, trip.passengerWhatsApp.ifBlank { "900000000" }, message)
                    },
                    modifier = Modifier.fillMaxWidth().height(34.dp),
                    shape = LightBorderShape,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366))
                ) {
                    // On click, the message takes the last six characters of trip.id. For example,
                    // "trip-0042af" gives "CHK-0042af", and an id shorter than six characters is
                    // used whole. A null driver name or plate falls back to fixed text. The
                    // offered fare is used when it is non-null, otherwise the base fare. A blank
                    // passenger number is replaced by a fixed number. trimIndent removes the
                    // source indentation from the message before it is sent.
                    ReceiptTicketWhatsAppLabel()
                }
            }
        },
        shape = LightBorderShape,
        containerColor = SurfaceDark
    )
}

@Composable
private fun ReceiptTicketTitle() {
    // Gold title text on the dark dialog surface.
    Text("COMPROBANTE DE VIAJE", color = PremiumGold, fontSize = 16.sp, fontWeight = FontWeight.Black)
}

@Composable
private fun ReceiptTicketCloseLabel() {
    // Black text for contrast on the gold close button.
    Text("CERRAR", color = Color.Black, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun ReceiptTicketWhatsAppLabel() {
    // White text on the WhatsApp button's green background.
    Text("ENVIAR POR WHATSAPP", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun ReceiptCardContent(trip: Trip) {
    // A new TicketColumnContent is constructed from the trip on every recomposition, and its
    // Content() draws the card body.
    TicketColumnContent(trip).Content()
}
