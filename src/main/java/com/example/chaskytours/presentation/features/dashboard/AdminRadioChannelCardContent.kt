/*
 * Lays out one radio channel as a horizontal row inside a column: a gold icon, the channel's name
 * above its frequency and coverage line, and a small green clickable chip at the end. The chip's
 * click handler is built from the entity and the selectedChannelForModal state passed in, so the
 * caller owns that state.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Card content for a single radio channel: icon, name and coverage, plus a clickable chip.
 */
@Composable
private fun ColumnScope.AdminRadioChannelCardContent(
    entity: RadioGroupEntity,
    selectedChannelForModal: MutableState<String>
) {
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no content description, accessibility services skip the icon and the name text
        // carries the meaning.
        Icon(
            imageVector = Icons.Default.Radio,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(20.dp),
            tint = PremiumGold,
        )
        Spacer(modifier = androidx.compose.ui.Modifier.width(10.dp))
        // Row weight gives this column all the width left after the icon and spacer, which pushes
        // the chip to the row's right edge.
        Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
            Text(
                text = entity.name,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // For frequency 146.52 and coverage Centro this reads "146.52 • Cobertura: Centro".
            Text(
                text = "${entity.frequency} • Cobertura: ${entity.coverageArea}",
                color = Color.Gray,
                fontSize = 9.sp,
            )
        }
        // Cached across recompositions and rebuilt only when entity changes; the state is not a key.
        val onClick = remember(entity) { channelClickAction(entity, selectedChannelForModal) }
        // Passing onClick makes the Material 3 Surface itself clickable, and its content comes
        // from channelSurfaceContent.
        Surface(onClick = onClick, shape = RoundedCornerShape(4.dp), color = Color(0xFF1B5E20)) {
            channelSurfaceContent(entity)
        }
    }
}
