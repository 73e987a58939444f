/*
 * Builds the card for the driver picked on the map: name, vehicle, rating and radio data on top,
 * and three equal-width action buttons below. The selection is not owned here. Closing writes null
 * into the caller's selectedDriver, the same MutableState that MapOverlay sets when a marker is
 * tapped. Dialing and WhatsApp go through the Context passed in, and the radio button only calls
 * onNavigateToRadio.
 */
package com.example.chaskytours.presentation.features.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.core.utils.CommunicationUtils
import com.example.chaskytours.data.remote.DriverLocationItem
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold

/** Card of the driver selected on the map: data, then call / WhatsApp / radio; close clears it. */
@Composable
fun DriverCardContent(
    driver: DriverLocationItem,
    selectedDriver: MutableState<DriverLocationItem?>,
    onNavigateToRadio: () -> Unit,
    context: Context
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(driver.nombre, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black)
                Text("${driver.plate} • ${driver.model}", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // A missing channel name shows "Sin canal". A missing frequency becomes an empty
                // string, so that case ends in a trailing space.
                Text(
                    text = "★ ${driver.average_rating} • Radio: ${driver.radio_channel_name ?: "Sin canal"} ${driver.radio_frequency ?: ""}",
                    color = Color.LightGray,
                    fontSize = 12.sp
                )
            }
            // Clearing selectedDriver is the only close path in this composable. The caller hides
            // the card once it sees null.
            IconButton(onClick = { selectedDriver.value = null }) {
                Icon(Icons.Filled.Close, contentDescription = "Cerrar", tint = Color.Gray)
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Each button has weight(1f), so the three share the row width evenly. The horizontal
        // padding is cut to 4dp so the labels fit.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so this needs no call permission.
            Button(
                onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${driver.phone}"))) },
                modifier = Modifier.weight(1f),
                shape = LightBorderShape,
                contentPadding = PaddingValues(horizontal = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
            ) {
                Text("Llamar", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // Passes the raw driver.phone and a greeting that names the driver to
            // CommunicationUtils.openWhatsApp.
            Button(
                onClick = { CommunicationUtils.openWhatsApp(context, driver.phone, "Hola ${driver.nombre}, le escribe la central Chasky.") },
                modifier = Modifier.weight(1f),
                shape = LightBorderShape,
                contentPadding = PaddingValues(horizontal = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366), contentColor = Color.Black)
            ) {
                Text("WhatsApp", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // This button only navigates. The driver's channel and frequency shown above are not
            // passed along.
            Button(
                onClick = onNavigateToRadio,
                modifier = Modifier.weight(1f),
                shape = LightBorderShape,
                contentPadding = PaddingValues(horizontal = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0D381E), contentColor = Color(0xFF00E676))
            ) {
                Text("Radio", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
