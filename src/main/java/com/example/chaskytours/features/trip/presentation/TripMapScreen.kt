/*
 * Runs the driver's trip screen: a full-screen Google map with a route line, a taxi marker and a
 * target marker, above a bottom panel whose single button moves the trip forward. The incoming
 * TripState chooses the route. MovingToPickUp uses the route to the passenger, and every other
 * state uses the route to the destination. Each change of state restarts an effect that resets the
 * taxi's point, speaks an alert and steps the taxi along the route while the camera follows. The
 * button only calls the callback that matches the state, so the screen never changes the state
 * itself.
 */
package com.example.chaskytours.features.trip.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chaskytours.presentation.theme.AccentBlue
import com.example.chaskytours.ui.audio.AudioAlertManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import kotlinx.coroutines.delay

@Composable
fun TripMapScreen(
    passengerName: String,
    destinationName: String,
    state: TripState,
    onArrivedAtPickUp: () -> Unit,
    onPassengerBoarded: () -> Unit,
    onArrivedAtDestination: () -> Unit,
    onFinish: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one AudioAlertManager across recompositions, built from the context present
    // on first composition.
    val audioManager = remember { AudioAlertManager(context) }
    
    // Both routes are rebuilt on every recomposition. The last point of the pickup route equals
    // the first point of the destination route, so the taxi carries on from where it stopped.
    val routeToPassenger = listOf(
        LatLng(-13.5170, -71.9780),
        LatLng(-13.5210, -71.9805)
    )
    val routeToDestination = listOf(
        LatLng(-13.5210, -71.9805),
        LatLng(-13.5250, -71.9845)
    )

    // The index survives recomposition because it is remembered. Only the effect below resets it,
    // and only when the state becomes MovingToPickUp or InProgress.
    var currentPointIndex by remember { mutableIntStateOf(0) }
    
    val currentRoute = if (state is TripState.MovingToPickUp) routeToPassenger else routeToDestination
    // minOf clamps the index to the last point of the shown route, so an index of 3 on a two-point
    // route reads point 1.
    val currentPos = currentRoute[minOf(currentPointIndex, currentRoute.size - 1)]

    // This block sets the starting camera only once. Every later camera move comes from animate in
    // the effect.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(currentPos, 16f)
    }

    // The effect is keyed on state, so a new state cancels a running loop and starts over. States
    // other than the two moving ones leave the index and the camera where they are.
    LaunchedEffect(state) {
        if (state is TripState.MovingToPickUp || state is TripState.InProgress) {
            currentPointIndex = 0
            
            // The spoken text is the prefix followed directly by the name, so the prefix carries
            // its own trailing space.
            val prefix = if (state is TripState.MovingToPickUp) "Buscando al pasajero " else "Hacia "
            val target = if (state is TripState.MovingToPickUp) passengerName else destinationName
            audioManager.speakAlert("$prefix$target")

            // Steps the vehicle along the route, following it with the camera
            while (currentPointIndex < currentRoute.size - 1) {
                // With two points the loop runs once. After 3 seconds the index becomes 1, and the
                // camera then takes 2 seconds to reach the second point at zoom 18 with a 45
                // degree tilt.
                delay(3000)
                currentPointIndex++
                
                cameraPositionState.animate(
                    update = CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(currentRoute[currentPointIndex])
                            .zoom(18f)
                            .tilt(45f)
                            .build()
                    ),
                    durationMs = 2000
                )
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = MapProperties(isTrafficEnabled = true),
            uiSettings = MapUiSettings(zoomControlsEnabled = false)
        ) {
            // The line covers the whole route currently shown, not only the part still ahead of
            // the taxi.
            Polyline(
                points = currentRoute,
                color = AccentBlue,
                width = 15f
            )
            
            // Each marker's remembered state takes the current route's point, so the target moves
            // to the destination and the taxi moves along the route.
            Marker(
                state = rememberMarkerState(position = currentRoute.last()).apply { position = currentRoute.last() },
                title = "Objetivo"
            )

            // flat keeps this marker lying on the map surface, and the azure default icon sets it
            // apart from the target marker.
            Marker(
                state = rememberMarkerState(position = currentPos).apply { position = currentPos },
                flat = true,
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE),
                title = "Taxi"
            )
        }

        Surface(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            color = Color.White,
            shadowElevation = 8.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp)
            ) {
                Text(
                    text = passengerName,
                    fontWeight = FontWeight.Black
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Each of the four named states calls its own callback. Taps in any other state do
                // nothing.
                Button(
                    onClick = {
                        when (state) {
                            is TripState.MovingToPickUp -> onArrivedAtPickUp()
                            is TripState.ArrivedAtPickUp -> onPassengerBoarded()
                            is TripState.InProgress -> onArrivedAtDestination()
                            is TripState.ArrivedAtDestination -> onFinish()
                            else -> {}
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                ) {
                    // The label comes from the same state cases as onClick, and any other state
                    // shows an empty button.
                    Text(
                        text = when (state) {
                            is TripState.MovingToPickUp -> "Llegué al punto de recogida"
                            is TripState.ArrivedAtPickUp -> "Pasajero a bordo"
                            is TripState.InProgress -> "Llegué al destino"
                            is TripState.ArrivedAtDestination -> "Finalizar viaje"
                            else -> ""
                        }
                    )
                }
            }
        }
    }
}
