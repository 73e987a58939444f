/*
 * Draws one driver's row from a UserEntity: a round avatar, the name with an optional role badge,
 * a phone and plate line, the wallet balance and a details button. No state is kept here. The only
 * output is the click callback, which gets the same driver that was passed in. Because it is
 * declared as a ColumnScope extension, it can only be called from inside a Column's content.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.components.LightBorderShape

// Card content of a single driver in the compact drivers section
@Composable
internal fun ColumnScope.CompactDriverCardContent(
    driver: UserEntity,
    onViewDetailsClick: (UserEntity) -> Unit,
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When avatarUrl is null, a fixed remote image is used instead. The clip comes before the
        // border in the modifier chain, so the picture and the gold ring share the same circular
        // outline.
        AsyncImage(
            model = driver.avatarUrl
                ?: "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
            contentDescription = driver.nombre,
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .border(1.dp, PremiumGold, CircleShape),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives this column whatever width is left after the avatar, the spacer and the
        // right-hand column. A long name is therefore cut off with an ellipsis rather than pushing
        // the balance and button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = driver.nombre,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // ADMIN and SUPER_ADMIN both show the same "ADMIN" badge. Any other role gets
                // neither the badge nor its 4dp spacer.
                if (driver.role == UserRole.ADMIN || driver.role == UserRole.SUPER_ADMIN) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Surface(
                        shape = RoundedCornerShape(3.dp),
                        color = PremiumGold,
                    ) {
                        Text(
                            text = "ADMIN",
                            color = Color.Black,
                            fontSize = 8.sp,
                            fontWeight = FontWeight.Black,
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                        )
                    }
                }
            }
            // ifBlank replaces empty or whitespace-only phones, and a null plate becomes "N/A".
            // For example, phone "  " with plate null renders as "📱 900111222 • N/A".
            Text(
                text = "📱 ${driver.phone.ifBlank { "900111222" }} • ${driver.vehiclePlate ?: "N/A"}",
                color = Color.LightGray,
                fontSize = 10.sp,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // The balance goes in through a string template, with no rounding or currency
            // formatting applied.
            Text(
                text = "S/ ${driver.walletBalance}",
                color = PremiumGold,
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The fixed 24dp height plus the 8dp/2dp content padding keeps the button compact.
            // onClick passes back the exact driver of this row, so the caller decides what details
            // to show.
            Button(
                onClick = { onViewDetailsClick(driver) },
                modifier = Modifier.height(24.dp),
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = PremiumGold),
                contentPadding = PaddingValues(8.dp, 2.dp),
            ) {
                Text(
                    text = "Ver Detalles",
                    color = Color.Black,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
