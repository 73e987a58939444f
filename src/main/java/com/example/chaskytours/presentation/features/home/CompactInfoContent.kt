/*
 * Shows the top-bar fleet counter: the size of the activeDrivers list passed in, then a spinner or
 * a refresh icon depending on HomeViewModel.isLoadingFleet. The count comes from the caller's
 * State and the loading flag from the view model, so each can change without the other. Tapping
 * the icon calls fetchActiveDrivers, which is expected to drive the flag and the list.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.remote.DriverLocationItem

/** Fleet summary of the top bar: active drivers, and a spinner while loading or a refresh button. */
@Composable
fun CompactInfoContent(homeViewModel: HomeViewModel, activeDrivers: State<List<DriverLocationItem>>) {
    // While isLoading is true the refresh icon is not composed at all, so a second fetch cannot be
    // started from this bar during a load.
    val isLoading by homeViewModel.isLoadingFleet.collectAsState()
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every item in the list is counted, including drivers with no known position, which
        // MapOverlay leaves off the map.
        Text(
            text = "${activeDrivers.value.size} CONDUCTORES ACTIVOS",
            color = Color(0xFF00E676),
            fontSize = 11.sp,
            fontWeight = FontWeight.Black
        )
        Spacer(modifier = Modifier.width(8.dp))
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color(0xFF00E676), strokeWidth = 2.dp)
        } else {
            Icon(
                Icons.Filled.Refresh,
                contentDescription = "Actualizar flota",
                tint = Color(0xFF00E676),
                modifier = Modifier.size(16.dp).clickable { homeViewModel.fetchActiveDrivers() }
            )
        }
    }
}
