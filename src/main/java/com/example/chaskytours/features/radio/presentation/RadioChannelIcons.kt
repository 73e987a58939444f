/*
 * Holds small fixed-style Compose pieces used by radio channel rows and the search field: edit and
 * delete icons, a current-or-join label, and a clear-search icon. None of them takes state except
 * the label, which switches both its text and its color on isCurrent.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.presentation.theme.PremiumGold

/**
 * Both channel action icons are drawn at 16dp, and each has a Spanish content description so
 * screen readers can announce the action.
 */
@Composable
fun RadioChannelEditIcon() {
    Icon(Icons.Default.Edit, contentDescription = "Editar canal", modifier = Modifier.size(16.dp), tint = PremiumGold)
}

@Composable
fun RadioChannelDeleteIcon() {
    Icon(Icons.Default.Delete, contentDescription = "Eliminar canal", modifier = Modifier.size(16.dp), tint = Color(0xFFFF5252))
}

@Composable
fun RadioChannelCurrentLabel(isCurrent: Boolean) {
    // Text and color switch together, so "EN USO" is always black and "UNIRSE" is always white, at
    // 8sp with small padding.
    Text(
        text = if (isCurrent) "EN USO" else "UNIRSE",
        color = if (isCurrent) Color.Black else Color.White,
        fontSize = 8.sp,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp)
    )
}

@Composable
fun searchClearIcon() {
    Icon(Icons.Default.Close, contentDescription = "Limpiar búsqueda", modifier = Modifier.size(16.dp), tint = Color.Gray)
}
