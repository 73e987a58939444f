/*
 * Renders the fare offer button's label, using a manually typed fare when it parses and otherwise
 * the selected bid price.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.FareButtonContent(manualFareText: MutableState<String>, selectedBidPrice: MutableDoubleState) {
    // Blank or unparseable text, such as "12,5", falls back to the bid.
    val finalFare = manualFareText.value.toDoubleOrNull() ?: selectedBidPrice.doubleValue
        // Whole fares are shown without decimals
        val fareStr = if (finalFare % 1.0 == 0.0) finalFare.toInt().toString() else String.format("%.2f", finalFare)
        Text("OFERTAR S/ $fareStr AL PASAJERO 🚖", color = Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Black)
}
