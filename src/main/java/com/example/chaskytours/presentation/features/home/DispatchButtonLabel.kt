/*
 * Maps a trip's status to the dispatch button's text, and only two statuses get their own wording.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus

/** The dispatch button's words by trip status. */
@Composable
fun DispatchButtonLabel(trip: Trip) {
    // Any status other than MOVING_TO_PICKUP or FARE_OFFERED, including any added to TripStatus
    // later, falls to "ACEPTAR VIAJE".
    Text(
        text = when (trip.status) {
            TripStatus.MOVING_TO_PICKUP -> "IR AL PUNTO DE RECOJO"
            TripStatus.FARE_OFFERED -> "VER SEGUIMIENTO DEL VIAJE"
            else -> "ACEPTAR VIAJE"
        },
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
