/*
 * Rejects one radio access request: invoking it launches a coroutine that sends status REJECTED
 * for the request and its driver. On success, it shows a toast and reloads the list via
 * loadRequests with the same shared state.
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

internal class RejectRadioAccessAction(
  private val coroutineScope: CoroutineScope,
  private val req: RadioAccessRequestItem,
  private val context: Context,
  private val isLoading: MutableState<Boolean>,
  private val requestsList: MutableState<List<RadioAccessRequestItem>>,
  private val selectedFrequencies: SnapshotStateMap<Int, AvailableFrequency>
) : () -> Unit {
  override fun invoke(): Unit {
    coroutineScope.launch {
      try {
        val res = ChaskyNetworkClient.apiService.updateRadioAccessRequest(
          requestId = req.id,
          driverId = req.driver_id, status = "REJECTED"
        )
        // An unsuccessful response shows nothing and leaves the list unchanged; only a success
        // triggers the reload.
        if (res.isSuccessful) {
          Toast.makeText(context, "❌ Solicitud rechazada.", Toast.LENGTH_SHORT).show()
          loadRequests(
            coroutineScope = coroutineScope,
            context = context,
            isLoading = isLoading,
            requestsList = requestsList,
            selectedFrequencies = selectedFrequencies
          )
        }
      } catch (e: Exception) {
        // Exceptions thrown by the request are reported as a toast rather than propagating out of
        // the launched coroutine.
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
      }
    }
  }
}
