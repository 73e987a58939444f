/*
 * Shows one radio channel as a row: an icon, the channel's name and details, and buttons to edit,
 * delete or select it. The composable keeps no state of its own. Every tap calls one of the three
 * callbacks with the same channel entity, and isCurrent changes only the selection label, so the
 * caller decides what selecting, editing and deleting do.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.presentation.theme.PremiumGold

@Composable
fun ColumnScope.RadioChannelItemContent(
    ch: RadioGroupEntity,
    isCurrent: Boolean,
    onSelectChannel: (RadioGroupEntity) -> Unit,
    onEditChannelClick: (RadioGroupEntity) -> Unit,
    onDeleteChannelClick: (RadioGroupEntity) -> Unit
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.Radio, null, modifier = Modifier.size(18.dp), tint = PremiumGold)
        Spacer(Modifier.width(8.dp))
        
        // weight(1f) gives this block the width left over after the icon and the action buttons,
        // so the buttons keep their space on the right. Tapping anywhere in it selects the
        // channel, the same as the label surface below.
        Column(
            modifier = Modifier.weight(1f).clickable { onSelectChannel(ch) }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = ch.name, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                // The lock tag is shown only for password-protected channels. This row checks no
                // password and only reports the tap.
                if (ch.isPasswordProtected) {
                    Spacer(Modifier.width(4.dp))
                    Text("🔒 CON CLAVE", color = PremiumGold, fontSize = 7.sp, fontWeight = FontWeight.Black)
                }
            }
            // Frequency and coverage are printed as stored; for example, 146.520 and Centro give
            // "146.520 • Cobertura: Centro".
            Text("${ch.frequency} • Cobertura: ${ch.coverageArea}", color = Color.Gray, fontSize = 8.sp)
        }
        
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // BOTÓN EDITAR CANAL
            IconButton(
                onClick = { onEditChannelClick(ch) },
                modifier = Modifier.size(24.dp)
            ) {
                RadioChannelEditIcon()
            }

            // BOTÓN ELIMINAR CANAL
            IconButton(
                onClick = { onDeleteChannelClick(ch) },
                modifier = Modifier.size(24.dp)
            ) {
                RadioChannelDeleteIcon()
            }
            
            // This is a second way to select the channel. Its fill is PremiumGold for the current
            // channel and dark green for any other.
            Surface(
                onClick = { onSelectChannel(ch) },
                shape = RoundedCornerShape(3.dp),
                color = if (isCurrent) PremiumGold else Color(0xFF1B5E20)
            ) {
                RadioChannelCurrentLabel(isCurrent)
            }
        }
    }
}
