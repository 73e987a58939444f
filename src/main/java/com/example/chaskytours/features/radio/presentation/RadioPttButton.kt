/*
 * Draws the round push-to-talk button. Its size, ring, fill, icon and label all follow one state
 * priority: blocked, then no access for non-super-admins, then transmitting, then receiving, then
 * idle. The drawing reads isTransmitting as a plain value and the other flags from MutableState
 * holders. The press-and-hold gestures go to handlePttPointerInput, which receives the holders
 * themselves rather than their values. The size comes from the enclosing BoxWithConstraintsScope's
 * maxWidth, and the icon and font shrink with it.
 */
package com.example.chaskytours.features.radio.presentation

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicNone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.input.pointer.pointerInput
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * This is an extension on BoxWithConstraintsScope so it can read maxWidth and center itself with
 * align.
 */
@Composable
internal fun BoxWithConstraintsScope.RadioPttButton(
    isSuperAdmin: Boolean,
    isTransmitting: Boolean,
    context: Context,
    isRadioBlocked: MutableState<Boolean>,
    accessStatus: MutableState<String>,
    isReceivingVoice: MutableState<Boolean>,
    isHandsFreeActive: MutableState<Boolean>,
    isPttHolding: MutableState<Boolean>
) {
        // Responsividad: Calcular tamaño del botón según el ancho disponible
        val pttSize = when {
            // For example, a 320dp width gives 140dp, 360dp gives 160dp and 400dp gives 180dp.
            maxWidth < 340.dp -> 140.dp // Celulares muy pequeños
            maxWidth < 380.dp -> 160.dp // Pantallas estándar actuales
            else -> 180.dp              // Tablets o celulares grandes
        }
        // Only the 140dp button gets the smaller icon. The label font uses the same threshold,
        // 12sp versus 14sp.
        val iconSize = if (pttSize < 160.dp) 50.dp else 64.dp

        // size sets width and height to the same value, so the CircleShape border and background
        // draw a true circle rather than an oval.
        val pttModifier = Modifier
            .size(pttSize)
            .align(Alignment.Center)

        // This is an exact, case-sensitive match. A status such as "pending" would not count as
        // pending, and because it is not "APPROVED" it would show as no access.
        val isPending = accessStatus.value == "PENDING"
        // Any status other than "APPROVED" counts as no access, including "PENDING", an empty
        // string or an unknown value. So isPending always implies isNoAccess.
        val isNoAccess = accessStatus.value != "APPROVED"

        // Branch order sets priority: blocked, then missing access (super admins skip it), then
        // transmitting, then receiving. The same order is kept in the color, icon and label checks
        // so they always agree.
        val pttBgBrush = when {
            isRadioBlocked.value -> Brush.sweepGradient(listOf(Color.Red, Color(0xFFB71C1C), Color.Red))
            // Example: a non-super-admin with status "PENDING" who is also receiving voice gets
            // this ring, because this branch matches before the receiving one.
            !isSuperAdmin && isNoAccess -> Brush.sweepGradient(listOf(Color.Red.copy(alpha = 0.5f), Color(0xFFFF9800), Color.Red.copy(alpha = 0.5f)))
            isTransmitting -> Brush.sweepGradient(listOf(PremiumGold, Color.White, PremiumGold))
            isReceivingVoice.value -> Brush.sweepGradient(listOf(Color(0xFF00E676), Color.White, Color(0xFF00E676)))
            else -> Brush.sweepGradient(listOf(Color.White.copy(alpha = 0.2f), PremiumGold))
        }
        
        // The fill inside the ring uses the same branches as pttBgBrush. A blocked radio therefore
        // always shows the blocked fill, whatever the access, transmit or receive flags say.
        val pttColor = when {
            isRadioBlocked.value -> Color(0xFF2C1010) // Rojo profundo
            !isSuperAdmin && isNoAccess -> Color(0xFF263238)
            isTransmitting -> PremiumGold
            isReceivingVoice.value -> Color(0xFF1B5E20)
            else -> SurfaceDark
        }

        // The gesture handler restarts whenever hands-free, access status, admin flag or block
        // state changes. That way it never acts on stale permissions. isPttHolding is passed as
        // state and is not a key.
        Box(
            modifier = pttModifier
                .border(4.dp, pttBgBrush, CircleShape)
                .background(pttColor, CircleShape)
                .pointerInput(isHandsFreeActive.value, accessStatus.value, isSuperAdmin, isRadioBlocked.value) {
                    // Gestos del botón PTT (pulsar y mantener para transmitir)
                    handlePttPointerInput(
                        context,
                        isSuperAdmin,
                        isRadioBlocked,
                        accessStatus,
                        isHandsFreeActive,
                        isPttHolding
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // The column stacks the icon, a 4dp gap and the label. The Box's contentAlignment
            // centers the whole stack inside the circle.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = when {
                        isRadioBlocked.value -> Icons.Default.Block
                        // Since isPending implies isNoAccess, this matches exactly when a
                        // non-super-admin lacks approval.
                        !isSuperAdmin && (isPending || isNoAccess) -> Icons.Default.Lock
                        isTransmitting -> Icons.Default.Mic
                        isReceivingVoice.value -> Icons.AutoMirrored.Filled.VolumeUp
                        else -> Icons.Default.MicNone
                    },
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = when {
                        // The tint uses the same branches as the icon, so each icon keeps its
                        // state's color. For example, a super admin receiving voice sees VolumeUp
                        // in the same color as the receiving ring.
                        isRadioBlocked.value -> Color(0xFFFF5252)
                        !isSuperAdmin && (isPending || isNoAccess) -> Color(0xFFFF9800)
                        // Black is used while transmitting to contrast with the PremiumGold fill.
                        isTransmitting -> Color.Black
                        isReceivingVoice.value -> Color(0xFF00E676)
                        else -> PremiumGold
                    }
                )
                Spacer(Modifier.height(4.dp))
                // Unlike the icon, the label splits the no-access case into waiting and no access.
                // Its color checks only blocked and transmitting, so every other state shows white
                // text.
                Text(
                    text = when {
                        isRadioBlocked.value -> "BLOQUEADO 🚫"
                        // This must come before the no-access branch. "PENDING" also satisfies
                        // isNoAccess and would otherwise show "SIN ACCESO".
                        !isSuperAdmin && isPending -> "EN ESPERA ⏳"
                        !isSuperAdmin && isNoAccess -> "SIN ACCESO 🔒"
                        isTransmitting -> "TRANSMITIENDO"
                        isReceivingVoice.value -> "ESCUCHANDO"
                        else -> "PTT HABLAR"
                    },
                    color = if (isRadioBlocked.value) Color(0xFFFF5252) else if (isTransmitting) Color.Black else Color.White,
                    fontSize = if (pttSize < 160.dp) 12.sp else 14.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
            }
        }
    }
