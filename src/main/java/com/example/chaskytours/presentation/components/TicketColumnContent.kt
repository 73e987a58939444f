/*
 * Renders a trip as a compact ticket receipt using Jetpack Compose. The class holds one Trip, and
 * its Content composable reads that trip's fields on each composition, building Spanish-labelled
 * text lines. The lines run in this order: a short ticket code, passenger and driver identity,
 * route, and payment method. A faint divider follows, and a row showing the charged total closes
 * the ticket.
 */
package com.example.chaskytours.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Content emits UI, so it may only be called from inside another composable.
 */
class TicketColumnContent(private val trip: Trip) {
    @Composable
    fun Content() {
        // The 10dp padding surrounds the whole ticket, and spacedBy puts 4dp between each line.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // takeLast(6) keeps at most the last six characters of the id, so an id
            // "trip_00123456" prints "CHK-123456", and a shorter id prints whole.
            Text(
                text = "TICKET N°: CHK-${trip.id.takeLast(6)}",
                color = PremiumGold,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
            Text(
                text = "Pasajero: ${trip.passengerName} (DNI: ${trip.passengerDni})",
                color = Color.White,
                fontSize = 9.sp
            )
            // Falls back to sample driver data when no driver is assigned
            Text(
                text = "Conductor: ${trip.driverName ?: "Pedro Pérez"} (Placa: ${trip.driverPlate ?: "ABC-123"})",
                color = Color.White,
                fontSize = 9.sp
            )
            Text(
                text = "Origen: ${trip.pickupName}",
                color = Color.LightGray,
                fontSize = 8.sp
            )
            Text(
                text = "Destino: ${trip.destinationName}",
                color = Color.LightGray,
                fontSize = 8.sp
            )
            Text(
                text = "Método de Pago: ${trip.paymentMethod.label}",
                color = Color.LightGray,
                fontSize = 8.sp
            )
            
            // The divider is white at 10% opacity, so it separates the details from the total
            // without drawing attention.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = Color.White.copy(alpha = 0.1f)
            )
            
            // SpaceBetween pins the label to the left edge and the amount to the right, while
            // CenterVertically lines up the 10sp label with the 18sp figure.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "MONTO TOTAL COBRADO:",
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black
                )
                // The offered fare takes precedence over the base fare
                Text(
                    text = "S/ ${trip.offeredFare ?: trip.baseFare}",
                    color = PremiumGold,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}
