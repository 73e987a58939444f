/*
 * Blocks or unblocks a driver on the radio: invoking it with willBlock launches a coroutine that
 * sends the new block flag for the request's driver. On a successful response, it shows a toast
 * naming the driver and reloads the requests via loadRequests with the shared loading flag, list
 * and frequency map.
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

internal class ToggleDriverRadioBlockAction(
  private val coroutineScope: CoroutineScope,
  private val req: RadioAccessRequestItem,
  private val context: Context,
  private val isLoading: MutableState<Boolean>,
  private val requestsList: MutableState<List<RadioAccessRequestItem>>,
  private val selectedFrequencies: SnapshotStateMap<Int, AvailableFrequency>
) : (Boolean) -> Unit {
  override fun invoke(willBlock: Boolean): Unit {
    coroutineScope.launch {
      try {
        // The API takes the flag as an integer, so true is sent as 1 and false as 0.
        val res = ChaskyNetworkClient.apiService.toggleDriverRadioBlock(
          driverId = req.driver_id, isBlocked = if (willBlock)
          1 else
          0
        )
        if (res.isSuccessful) {
          val msg = if (willBlock)
          "🚫 Conductor ${req.driver_name} BLOQUEADO en la radio." else
          "🟢 Conductor ${req.driver_name} DESBLOQUEADO en la radio."
          Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
          loadRequests(
            coroutineScope = coroutineScope,
            context = context,
            isLoading = isLoading,
            requestsList = requestsList,
            selectedFrequencies = selectedFrequencies
          )
        }
      } catch (e: Exception) {
        // Exceptions are reported as a toast; a non-successful response is silently ignored.
        Toast.makeText(context, "Error de bloqueo: ${e.message}", Toast.LENGTH_SHORT).show()
      }
    }
  }
}
