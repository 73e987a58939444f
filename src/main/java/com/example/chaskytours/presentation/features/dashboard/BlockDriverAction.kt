/*
 * Sends a driver's radio block flag to the backend and, once that call returns without throwing,
 * mirrors the change locally. The caller gets an updated copy of the driver, the shared radio flag
 * is set and a toast confirms the change. If the backend call throws, the code shows only an error
 * toast and leaves both the driver and the flag unchanged.
 */
package com.example.chaskytours.presentation.features.dashboard

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blocking clears the driver's wallet and blocks the radio; unblocking only unblocks the radio.
 * The block flag is sent to the backend as 1 or 0.
 */
internal suspend fun blockDriverAction(
    driver: UserEntity,
    newBlockedState: Boolean,
    onUpdateDriver: (UserEntity) -> Unit,
    context: Context,
    isRadioBlocked: MutableState<Boolean>
) {
    try {
        // This call suspends, and if it throws, nothing below it runs; the catch block shows
        // e.message instead.
        ChaskyNetworkClient.apiService.toggleDriverRadioBlock(driverId = driver.id, isBlocked = if (newBlockedState) 1 else 0)
        // Back on the main thread for the state and the toast, whatever thread the call resumed on
        withContext(Dispatchers.Main) {
            // Example: blocking a driver who holds S/ 12.50 gives a copy with walletBalance 0.0
            // and isRadioBlocked true, while unblocking keeps the balance at 12.50.
            val updated = if (newBlockedState) driver.copy(walletBalance = 0.0, isRadioBlocked = true) else driver.copy(isRadioBlocked = false)
            onUpdateDriver(updated)
            // The caller's driver is updated first and then the shared flag, so both already show
            // the new state when the toast appears.
            isRadioBlocked.value = newBlockedState
            val msg = if (newBlockedState) "🚫 ${driver.nombre}: billetera en S/ 0 y radio BLOQUEADA." else "🟢 ${driver.nombre}: radio DESBLOQUEADA."
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { Toast.makeText(context, "Error de bloqueo: ${e.message}", Toast.LENGTH_SHORT).show() }
    }
}
