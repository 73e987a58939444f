/*
 * Shows one radio access request as a card body and lets an admin approve or reject it. The
 * composable lays out the driver's name, phone, plate and channel beside a coloured status badge,
 * then offers buttons that pass the shared request list to a private handler. Each handler
 * launches a coroutine on the caller's scope, logs the action and writes back a copy of the list
 * without this request's id. Any composable reading that state then recomposes without the card.
 * The two handlers differ only in their log text.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.data.remote.RadioAccessRequestItem
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Card content for a single radio access request in the admin dashboard.
@Composable
internal fun AdminRadioRequestColumn(
    request: RadioAccessRequestItem,
    coroutineScope: CoroutineScope,
    radioRequests: MutableState<List<RadioAccessRequestItem>>
) {
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                // The name, contact line and channel line stack in a weighted column, so long text
                // takes the row's spare width and leaves room for the badge.
                Text(
                    text = request.driverName,
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black
                )
                // A null plate shows as "S/P", while the phone is inserted exactly as stored.
                Text(
                    text = "📱 ${request.driverPhone} • Placa: ${request.driverPlate ?: "S/P"}",
                    color = Color.LightGray,
                    fontSize = 8.sp
                )
                Text(
                    text = "Canal: ${request.channelName} (${request.frequency})",
                    color = PremiumGold,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The badge colour depends on an exact, case-sensitive match of the status text. Any
            // value other than "APPROVED" or "REJECTED", such as "PENDING" or "approved", falls
            // through to orange.
            Surface(
                shape = RoundedCornerShape(3.dp),
                color = when (request.status) {
                    "APPROVED" -> Color(0xFF1B5E20)
                    "REJECTED" -> Color(0xFF3E0000)
                    else -> Color(0xFFFF9800)
                }
            ) {
                Text(
                    text = request.status,
                    color = Color.Black,
                    fontSize = 6.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each button is hidden once the request already has that outcome. A pending request
            // shows both buttons at equal width, while an approved one shows only the reject
            // button, which then fills the row because of its weight.
            if (request.status != "APPROVED") {
                Button(
                    onClick = { approveRadioRequest(coroutineScope, request, radioRequests) },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    shape = LightBorderShape,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676)),
                    contentPadding = PaddingValues(8.dp, 4.dp)
                ) {
                    Text(
                        text = "APROBAR",
                        color = Color.Black,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // This is the mirror case: a rejected request shows only the approve button.
            if (request.status != "REJECTED") {
                OutlinedButton(
                    onClick = { rejectRadioRequest(coroutineScope, request, radioRequests) },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    shape = LightBorderShape,
                    border = BorderStroke(1.5.dp, Color.Red.copy(alpha = 0.8f)),
                    contentPadding = PaddingValues(8.dp, 4.dp)
                ) {
                    Text(
                        text = "RECHAZAR",
                        color = Color.Red,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

private fun approveRadioRequest(
    scope: CoroutineScope,
    request: RadioAccessRequestItem,
    radioRequests: MutableState<List<RadioAccessRequestItem>>
) {
    // The work runs on the scope passed in from the caller. If that scope is cancelled before the
    // coroutine starts, for example when the dashboard leaves composition, the list keeps the
    // request.
    scope.launch {
        try {
            // The plate is logged even when it is null, in which case the message contains "null".
            Log.d("AdminDashboard", "Petición aprobada enviada para Placa: ${request.driverPlate}")
            // Drop the handled request from the list
            radioRequests.value = radioRequests.value.filter { it.id != request.id }
        } catch (e: Exception) {
            // Only the exception message is logged, so a failure leaves the list as it was, with
            // no feedback on screen.
            Log.e("RadioError", "${e.message}")
        }
    }
}

private fun rejectRadioRequest(
    scope: CoroutineScope,
    request: RadioAccessRequestItem,
    radioRequests: MutableState<List<RadioAccessRequestItem>>
) {
    scope.launch {
        try {
            Log.d("AdminDashboard", "Petición denegada enviada para Placa: ${request.driverPlate}")
            // This filter rebuilds the list from the current value and removes every entry with
            // this id, including duplicates, while keeping the others in order. Assigning a new
            // list rather than changing the old one is what makes Compose notice the update.
            radioRequests.value = radioRequests.value.filter { it.id != request.id }
        } catch (e: Exception) {
            Log.e("RadioError", "${e.message}")
        }
    }
}
