/*
 * Renders an admin summary as a titled column of full-width cards, one per figure from
 * MockDatabase.adminStats. AdminDashboard reads the stats on each composition and turns each
 * figure into a label and a value string. The private AdminStatCard holds all of the card styling,
 * so adding a figure takes only one more call with a new key.
 */
package com.example.chaskytours.features.admin.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * Admin panel of the older single-screen home: the figures in MockDatabase.adminStats.
 */
@Composable
fun AdminDashboard() {
    val stats = MockDatabase.adminStats
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("PANEL DE ADMINISTRACIÓN", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        // Each figure is read by its string key and turned into text by interpolation, with no
        // rounding or grouping. Only revenue gets the "S/ " prefix.
        AdminStatCard("Ingresos totales", "S/ ${stats["total_revenue"]}")
        AdminStatCard("Conductores activos", "${stats["active_drivers"]}")
        AdminStatCard("Viajes hoy", "${stats["trips_today"]}")
    }
}

/**
 * SpaceBetween pushes the label and the value to opposite edges of the padded row.
 * CenterVertically lines up the 13sp label with the larger 18sp value.
 */
@Composable
private fun AdminStatCard(label: String, value: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = LightBorderShape,
        colors = CardDefaults.cardColors(containerColor = SurfaceDark),
        border = BorderStroke(1.dp, PremiumGold.copy(alpha = 0.4f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, color = Color.LightGray, fontSize = 13.sp)
            Text(value, color = PremiumGold, fontSize = 18.sp, fontWeight = FontWeight.Black)
        }
    }
}
