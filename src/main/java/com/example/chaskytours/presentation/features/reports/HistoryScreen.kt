/*
 * Shows trip history with a receipt dialog. The trips are drawn as cards in a LazyColumn. The only
 * state is selectedTrip, which a card tap sets and the modal's dismiss clears. The modal is
 * composed after the Column, so it draws over the list.
 */
package com.example.chaskytours.presentation.features.reports

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.components.ReceiptTicketModal
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * The trips as cards; tapping one opens its receipt.
 */
@Composable
fun HistoryScreen(trips: List<Trip>) {
    // Plain remember keeps the selection across recompositions but not across configuration
    // changes.
    var selectedTrip by remember { mutableStateOf<Trip?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundDark)
            .padding(16.dp)
    ) {
        Text("HISTORIAL DE VIAJES", color = PremiumGold, fontSize = 20.sp, fontWeight = FontWeight.Black)
        LazyColumn(
            modifier = Modifier.padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keying by trip.id keeps each card's identity when the list changes. Ids must be
            // unique, since LazyColumn throws on duplicate keys.
            items(trips, key = { it.id }) { trip ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { selectedTrip = trip },
                    shape = LightBorderShape,
                    colors = CardDefaults.cardColors(containerColor = SurfaceDark),
                    border = BorderStroke(1.dp, PremiumGold.copy(alpha = 0.3f))
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("${trip.pickupName} ➔ ${trip.destinationName}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // A trip without a driver name shows "Sin conductor".
                            Text("${trip.timestamp} • ${trip.driverName ?: "Sin conductor"}", color = Color.LightGray, fontSize = 12.sp)
                            // The offered fare takes precedence over the base fare, as on the receipt.
                            Text("S/ ${trip.offeredFare ?: trip.baseFare}", color = PremiumGold, fontSize = 14.sp, fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
        }
    }

    // The modal exists only while a trip is selected. Dismissing sets null and removes it. Tapping
    // another card first would just swap the trip shown.
    selectedTrip?.let { trip ->
        ReceiptTicketModal(trip = trip, onDismiss = { selectedTrip = null })
    }
}
