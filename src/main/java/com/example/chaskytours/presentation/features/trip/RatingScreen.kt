/*
 * Shows the trip's driver and route above a row of five star buttons, and reports the chosen count
 * through onRated only when the send button is pressed. The choice lives in a single remembered
 * int that starts at five. Tapping star n sets it to n, and every star up to n is tinted gold
 * while the rest stay gray. Because nothing is sent before the button press, the caller always
 * receives a value from 1 to 5 and never zero.
 */
package com.example.chaskytours.presentation.features.trip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.GoldLight
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Calificación del viaje: one to five stars (five preselected) and a send button.
 */
@Composable
fun RatingScreen(
    trip: Trip,
    onRated: (Int) -> Unit
) {
    // Plain remember keeps the choice across recompositions only, so it goes back to five if the
    // activity is recreated or if this screen leaves the composition and returns.
    var stars by remember { mutableIntStateOf(5) }

    Column(
        modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "¿CÓMO FUE TU VIAJE?", color = PremiumGold, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(8.dp))
        // A null driverName falls back to the fixed label instead of printing "null" in the string
        // template.
        Text(text = "Conductor: ${trip.driverName ?: "Chasky"}", color = Color.White, fontSize = 14.sp)
        Text(text = "${trip.pickupName} → ${trip.destinationName}", color = GoldLight, fontSize = 13.sp)
        Spacer(Modifier.height(20.dp))
        // Each button captures its own value from the range, so tapping the third star sets stars
        // to 3.
        Row {
            (1..5).forEach { value ->
                IconButton(onClick = { stars = value }) {
                    Icon(
                        Icons.Filled.Star,
                        contentDescription = "$value estrellas",
                        tint = if (value <= stars) PremiumGold else Color.DarkGray,
                        modifier = Modifier.size(36.dp)
                    )
                }
            }
        }
        Text(text = "$stars / 5", color = Color.LightGray, fontSize = 13.sp)
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = { onRated(stars) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold)
        ) {
            Text(text = "ENVIAR CALIFICACIÓN", color = Color.Black, fontWeight = FontWeight.Black)
        }
    }
}
