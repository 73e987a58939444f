/*
 * Turns presses on the PTT control into writes to isPttHolding, after checking the block and
 * approval flags. All of this state is owned by the caller and passed in as MutableStates, so this
 * function keeps nothing of its own and sees the latest values on each press.
 */
package com.example.chaskytours.features.radio.presentation

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Gestos del botón PTT: mantener pulsado transmite; en manos libres cada toque alterna la
 * transmisión. Sin permiso (bloqueado o sin aprobación) solo muestra un aviso.
 */
internal suspend fun PointerInputScope.handlePttPointerInput(
    context: Context,
    isSuperAdmin: Boolean,
    isRadioBlocked: MutableState<Boolean>,
    accessStatus: MutableState<String>,
    isHandsFreeActive: MutableState<Boolean>,
    isPttHolding: MutableState<Boolean>
) {
    detectTapGestures(
        onPress = {
            when {
                // The checks run in order. A block wins even for a super admin, and approval is
                // skipped only for super admins. Only then does the mode choose between toggling
                // and holding.
                isRadioBlocked.value ->
                    Toast.makeText(context, "🚫 Tu radio está bloqueada por la central.", Toast.LENGTH_SHORT).show()
                !isSuperAdmin && accessStatus.value != "APPROVED" ->
                    Toast.makeText(context, "🔒 Sin acceso aprobado a este canal.", Toast.LENGTH_SHORT).show()
                // Hands-free flips the flag on press and returns at once, so the release is
                // ignored.
                isHandsFreeActive.value -> isPttHolding.value = !isPttHolding.value
                else -> {
                    isPttHolding.value = true
                    // Transmite mientras el dedo siga sobre el botón
                    tryAwaitRelease()
                    // This line also runs after a cancelled gesture, because tryAwaitRelease
                    // returns false instead of throwing.
                    isPttHolding.value = false
                }
            }
        }
    )
}
