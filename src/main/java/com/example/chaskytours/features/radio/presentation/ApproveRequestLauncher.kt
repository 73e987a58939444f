/*
 * Approves one radio access request by sending the chosen frequency to the remote API and
 * reporting the outcome with a toast. An instance is itself an (AvailableFrequency) -> Unit
 * callback. Each call launches its own coroutine in the supplied scope. After a successful update,
 * it passes the same loading flag, request list and selection map to loadRequests to refresh the
 * screen.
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

internal class ApproveRequestLauncher(
    private val coroutineScope: CoroutineScope,
    private val req: RadioAccessRequestItem,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val requestsList: MutableState<List<RadioAccessRequestItem>>,
    private val selectedFrequencies: SnapshotStateMap<Int, AvailableFrequency>,
) : (AvailableFrequency) -> Unit {
    override fun invoke(assignedFreq: AvailableFrequency) {
        // Launching does not block the caller, and nothing stops a second call from sending a
        // second update before the first one finishes.
        coroutineScope.launch {
            try {
                // The request id and driver come from the captured request, while the channel and
                // frequency come from the argument, so the caller decides which frequency gets
                // approved.
                val response = ChaskyNetworkClient.apiService.updateRadioAccessRequest(
                    requestId = req.id,
                    driverId = req.driver_id,
                    channelId = assignedFreq.channelId,
                    channelName = assignedFreq.channelName,
                    frequency = assignedFreq.frequency,
                    status = "APPROVED",
                )
                if (response.isSuccessful) {
                    Toast.makeText(
                        context,
                        "✅ Frecuencia " +
                            assignedFreq.frequency +
                            " asignada a " +
                            req.driver_name + ".",
                        Toast.LENGTH_SHORT,
                    ).show()
                    // The requests are reloaded only after a successful response, so a failed
                    // approval leaves the shown list untouched.
                    loadRequests(
                        coroutineScope,
                        isLoading,
                        context,
                        requestsList,
                        selectedFrequencies,
                    )
                } else {
                    Toast.makeText(
                        context,
                        "Error al aprobar",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } catch (e: Exception) {
                // Exceptions from the call, such as network failures, are caught here and shown to
                // the user instead of escaping the coroutine.
                Toast.makeText(
                    context,
                    "Fallo: " + e.message,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
