/*
 * Shows one driver's contact, vehicle and wallet details in Compose, with an optional vehicle
 * photo and a button that toggles the driver's radio block. The class keeps the driver, a
 * coroutine scope, a context and two MutableState holders that it shares with its caller. Tapping
 * the photo writes a (url, caption) pair into expandedImageUrl, which the caller can react to. The
 * button reads isRadioBlocked to choose its colour, icon and label. It then launches
 * blockDriverAction with the negated value, the update callback, the context and the same state
 * holder.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.presentation.theme.PremiumGold
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.example.chaskytours.presentation.components.LightBorderShape

/**
 * Both MutableState fields are owned by the caller, so any write to them, here or in
 * blockDriverAction, recomposes every reader of that state.
 */
internal class DriverDetailsColumnContent(
    private val scope: CoroutineScope,
    private val driver: UserEntity,
    private val onUpdateDriver: (UserEntity) -> Unit,
    private val context: Context,
    private val expandedImageUrl: MutableState<Pair<String, String>?>,
    private val isRadioBlocked: MutableState<Boolean>,
) {
    /**
     * The invoke operator lets a built instance be called like a composable function, as
     * instance().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("INFORMACIÓN TÉCNICA Y UNIDAD", color = PremiumGold, fontSize = 10.sp, fontWeight = FontWeight.Bold)

            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // ifBlank swaps in the fixed fallback when phone or dni is empty or only
                    // whitespace. The vehicle lines below use ?: instead, so an empty but non-null
                    // model or plate prints as empty.
                    Text("📱 Móvil: ${driver.phone.ifBlank { "900111222" }}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text("🆔 DNI: ${driver.dni.ifBlank { "22222222" }}", color = Color.LightGray, fontSize = 10.sp)
                    Spacer(Modifier.height(4.dp))
                    Text("🚘 Vehículo: ${driver.vehicleModel ?: "Toyota Corolla Hybrid 2024"}", color = Color.White, fontSize = 10.sp)
                    Text("🏷️ Placa: ${driver.vehiclePlate ?: "ABC-123"}", color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Black)
                    // walletBalance is printed through string interpolation with no number
                    // formatting, after the "S/ " prefix.
                    Text("💰 Saldo Billetera: S/ ${driver.walletBalance}", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }

                // The photo column appears only for a non-null URL, and the !! in the click
                // handler depends on this check.
                if (driver.vehiclePhotoUrl != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Coil loads the URL asynchronously. The image is cropped into a 68dp
                        // square, clipped to LightBorderShape and framed with a 1dp gold border.
                        AsyncImage(
                            model = driver.vehiclePhotoUrl,
                            contentDescription = "Foto Auto",
                            modifier = Modifier
                                .size(68.dp)
                                .clip(LightBorderShape)
                                .border(1.dp, PremiumGold, LightBorderShape)
                                .clickable { expandedImageUrl.value = driver.vehiclePhotoUrl!! to "Vehículo de ${driver.nombre}" },
                            contentScale = ContentScale.Crop
                        )
                        Text("🔍 Ampliar", color = Color.Gray, fontSize = 8.sp)
                    }
                }
            }

            Spacer(Modifier.height(4.dp))
            // The new state is read once at click time and captured by the coroutine. For example,
            // if isRadioBlocked is false, next is true and blockDriverAction receives
            // newBlockedState = true.
            Button(
                onClick = {
                    // Toggles the block state of the driver's radio
                    val next = !isRadioBlocked.value
                    scope.launch {
                        // Calling blockDriverAction inside scope.launch keeps it off the
                        // composition, and the button's onClick lambda returns at once.
                        blockDriverAction(
                            driver = driver,
                            newBlockedState = next,
                            onUpdateDriver = onUpdateDriver,
                            context = context,
                            isRadioBlocked = isRadioBlocked
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(36.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isRadioBlocked.value) Color(0xFF00E676) else Color(0xFFD32F2F)
                )
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon, the colour and the label below all key off the same state. When
                    // the radio is blocked, the button is green with CheckCircle and shows the
                    // restore label. When it is unblocked, the button is red with Block and shows
                    // the clear-and-block label.
                    Icon(
                        imageVector = if (isRadioBlocked.value) Icons.Default.CheckCircle else Icons.Default.Block,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    // Adds a 6dp gap between the 16dp icon and the label.
                    Spacer(Modifier.width(6.dp))
                    // The label names the action a tap will take, not the current state.
                    Text(
                        text = if (isRadioBlocked.value) "RESTABLECER BILLETERA" else "LIMPIAR & BLOQUEAR DEUDA",
                        fontSize = 11.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
