/*
 * Fetches the radio access requests in the given scope and publishes them into state owned by the
 * caller. That state is the list, a loading flag, and a map from request id to the frequency to
 * assign. Failures become toasts, and the finally block always clears isLoading.
 */
package com.example.chaskytours.features.radio.presentation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.data.remote.RadioAccessRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Carga las solicitudes de acceso a la radio; cada solicitud parte con la frecuencia que pidió.
 */
internal fun loadRequests(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    context: Context,
    requestsList: MutableState<List<RadioAccessRequestItem>>,
    selectedFrequencies: SnapshotStateMap<Int, AvailableFrequency>
) {
    coroutineScope.launch {
        isLoading.value = true
        try {
            val res = ChaskyNetworkClient.apiService.getRadioAccessRequests()
            // Success needs both an HTTP 2xx and status "success" in the body. A missing requests
            // array becomes an empty list.
            if (res.isSuccessful && res.body()?.status == "success") {
                requestsList.value = res.body()?.requests ?: emptyList()
                // Existing map entries are kept on reload. A frequency the central already picked
                // for request 7 survives a refresh, and only ids new to the map get the channel
                // they asked for.
                requestsList.value.forEach { req ->
                    if (req.id !in selectedFrequencies) {
                        selectedFrequencies[req.id] = AvailableFrequency(req.channel_id, req.channel_name, req.frequency)
                    }
                }
            } else {
                Toast.makeText(context, "No se pudieron cargar las solicitudes", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error cargando solicitudes: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            isLoading.value = false
        }
    }
}
