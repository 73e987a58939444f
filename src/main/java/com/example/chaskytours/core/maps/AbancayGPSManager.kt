package com.example.chaskytours.core.maps

import android.annotation.SuppressLint
import android.content.Context
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AbancayGPSManager(private val context: Context) {

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    // Estado de la ubicación actual del dispositivo en tiempo real
    private val _currentLocation = MutableStateFlow(AbancayPoints.plazaDeArmas)
    /**
     * Starts at Plaza de Armas, so readers get a coordinate before the first fix or when the
     * request throws.
     */
    val currentLocation: StateFlow<LatLng> = _currentLocation

    // Job de corrutina para envíos cíclicos de ubicación al backend
    private var broadcastJob: Job? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Inicia la escucha constante del sensor GPS físico del dispositivo.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Asks for high-accuracy fixes about every 3 s, accepting them as often as every 1.5 s.
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 3000L)
            .setMinUpdateIntervalMillis(1500L)
            .build()

        // A second start replaces the callback, so the earlier one is unregistered first.
        locationCallback?.let { try { fusedLocationClient.removeLocationUpdates(it) } catch (_: Exception) {} }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Each write replaces the value, so only the last location in a batch is kept.
                for (location in result.locations) {
                    _currentLocation.value = LatLng(location.latitude, location.longitude)
                }
            }
        }

        try {
            // Callbacks run on the main looper, so the flow is written from the main thread.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback!!,
                context.mainLooper
            )
        } catch (e: Exception) {
            // Fallback a Plaza de Armas si no hay permisos otorgados en el dispositivo o emulador
            _currentLocation.value = AbancayPoints.plazaDeArmas
        }
    }

    /**
     * Corre en segundo plano un bucle de telemetría que actualiza periódicamente
     * la coordenada del conductor en el backend.
     */
    fun startBroadcastingLocation(driverId: String, scope: CoroutineScope, intervalMs: Long = 12000L) {
        // Blank IDs and any ID starting with "ADMIN" return before GPS updates or the send loop
        // start.
        if (driverId.isBlank() || driverId == "ADMIN_1" || driverId.startsWith("ADMIN")) return
        
        startLocationUpdates()
        
        // Cancelling any previous job first keeps one send loop per manager when this is called
        // again.
        broadcastJob?.cancel()
        broadcastJob = scope.launch {
            while (true) {
                try {
                    val loc = _currentLocation.value
                    // Evitamos enviar coordenadas vacías si el GPS aún no ha cargado
                    if (loc.latitude != 0.0 && loc.longitude != 0.0) {
                        ChaskyNetworkClient.apiService.updateDriverLocation(
                            driverId = driverId,
                            lat = loc.latitude,
                            lng = loc.longitude,
                            radioStatus = "ACTIVO"
                        )
                    }
                } catch (_: Exception) {
                    // Se omiten silenciosamente los errores del envío
                }
                // The delay follows every attempt, failed or not, and the loop ends only when the
                // job is cancelled.
                delay(intervalMs)
            }
        }
    }

    /**
     * Detiene la recepción y el envío de coordenadas.
     */
    fun stopBroadcasting() {
        broadcastJob?.cancel()
        broadcastJob = null
        locationCallback?.let {
            try {
                fusedLocationClient.removeLocationUpdates(it)
            } catch (_: Exception) {}
        }
    }
}
