/*
 * Draws markers inside a GoogleMap: the fixed AbancayPoints landmarks, the device's own position
 * once known, and each active driver with coordinates. A driver tap writes to the shared
 * selectedDriver, which the driver card reads, and animates the camera on the given scope.
 */
package com.example.chaskytours.presentation.features.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.data.remote.DriverLocationItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Map content: the landmarks, the device position and one marker per active driver with a known
 * position. Tapping a driver selects it and moves the camera to it.
 */
@Composable
@GoogleMapComposable
fun MapOverlay(
    isSuperAdmin: Boolean,
    activeDrivers: State<List<DriverLocationItem>>,
    scope: CoroutineScope,
    cameraPositionState: CameraPositionState,
    selectedDriver: MutableState<DriverLocationItem?>,
    driverLocation: State<LatLng?>
) {
    // The landmarks are redrawn from allLandmarks on every composition, whatever the other inputs.
    AbancayPoints.allLandmarks.forEach { point ->
        Marker(state = MarkerState(position = point.latLng), title = point.title, snippet = point.description)
    }

    // This marker is skipped until driverLocation holds a value. Its title depends only on
    // isSuperAdmin.
    driverLocation.value?.let { position ->
        Marker(
            state = MarkerState(position = position),
            title = if (isSuperAdmin) "Central Chasky" else "Mi Ubicación"
        )
    }

    // Drivers that never sent a position are left off the map.
    activeDrivers.value.filter { it.last_latitude != null && it.last_longitude != null }.forEach { driver ->
        val position = LatLng(driver.lat, driver.lng)
        // Returning true from onClick consumes the tap, so the map's default marker handling does
        // not run. Instead the camera animates to zoom 16 on this driver over 500 ms.
        Marker(
            state = MarkerState(position = position),
            title = driver.nombre,
            snippet = "${driver.plate} • ${driver.model}",
            onClick = {
                selectedDriver.value = driver
                scope.launch { cameraPositionState.animate(CameraUpdateFactory.newLatLngZoom(position, 16f), 500) }
                true
            }
        )
    }
}
