/*
 * Renders one driver's bid in a trip negotiation as a card body: an optional best-price banner,
 * then a row with the driver's photo, the driver's details and the offered price with an accept
 * button. The caller decides whether the bid is the cheapest and which highlight color to use. The
 * composable only reads the DriverBidOffer, holds no state and hands the same bid back through
 * onAcceptBid when the button is pressed.
 */
package com.example.chaskytours.presentation.features.trip

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chaskytours.domain.models.DriverBidOffer
import com.example.chaskytours.presentation.components.LightBorderShape

/**
 * Declared with a ColumnScope receiver, so it can only be called from inside a Column's content
 * lambda; the highlight color tints the photo ring, rating line, price and button alike.
 */
@Composable
fun ColumnScope.TripNegotiationCardContent(
    isCheapest: Boolean,
    bid: DriverBidOffer,
    highlightColor: Color,
    onAcceptBid: (DriverBidOffer) -> Unit
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When isCheapest is false no banner is laid out at all, so the 10dp gap below it
        // disappears too.
        if (isCheapest) {
            // The banner uses a fixed green with 18% alpha rather than highlightColor, so it looks
            // the same whatever color the caller passes.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                shape = LightBorderShape,
                color = Color(0xFF00E676).copy(alpha = 0.18f)
            ) {
                Text(
                    text = "MEJOR PRECIO",
                    color = Color(0xFF00E676),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }
        }

        // CUERPO DEL BID
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The photo loads asynchronously; clip comes before border so the cropped image is cut
            // to the 52dp circle and the 2dp ring sits on its edge.
            AsyncImage(
                model = bid.driverPhoto,
                contentDescription = bid.driverName,
                modifier = Modifier
                    .size(52.dp)
                    .clip(CircleShape)
                    .border(2.dp, highlightColor, CircleShape),
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.width(12.dp))

            // Weight 1 gives this column only the width left after the photo, spacer and price
            // column, keeping the price and button on screen for long names.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = bid.driverName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(text = "⭐ ${bid.driverRating} • ${bid.driverModel}", color = highlightColor, fontSize = 12.sp)
                Text(text = "Placa: ${bid.driverPlate} • Llegada: ${bid.estimatedArrivalMin} min", color = Color.LightGray, fontSize = 11.sp)
            }

            Column(horizontalAlignment = Alignment.End) {
                // The price is the field's own string form after "S/ ", with no number formatting
                // applied here.
                Text(
                    text = "S/ ${bid.offeredPrice}",
                    color = highlightColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black
                )
                Spacer(Modifier.height(6.dp))
                // The click hands back the bid this card was composed with.
                Button(
                    onClick = { onAcceptBid(bid) },
                    modifier = Modifier.height(46.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = highlightColor),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
                ) {
                    Text(text = "ACEPTAR", color = Color.Black, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
