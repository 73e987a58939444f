/*
 * Builds the two pieces of a channel chip: a click handler that writes the channel's id into state
 * held by the caller, and the gold label drawn inside the chip. Each call returns a new lambda
 * that captures its own entity, so clicking it always writes that entity's id.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.presentation.theme.PremiumGold

/** Click on a channel's chip: selects the channel by id for the caller's modal. */
internal fun channelClickAction(entity: RadioGroupEntity, state: MutableState<String>): () -> Unit =
    { state.value = entity.id }

/** Label of a channel's chip; protected channels show a lock. */
@Composable
internal fun channelSurfaceContent(entity: RadioGroupEntity) {
    // Protection is shown only as a lock prefix on the label; the click handler does not check
    // isPasswordProtected.
    Text(
        text = if (entity.isPasswordProtected) "🔒 GESTIONAR" else "GESTIONAR",
        color = PremiumGold,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
