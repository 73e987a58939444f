/*
 * Keeps at most one connectivity receiver registered on the Application context. It uses that
 * receiver to restart the radio foreground service for the session's user when the network comes
 * back after a loss. The receiver and the context it sits on are held in the object's two fields,
 * so registering and unregistering must both go through this object to keep the pair consistent.
 */
package com.example.chaskytours.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.example.chaskytours.SessionServiceManager
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService

/**
 * Receptores del sistema de la sesión: al volver la red, reinicia el servicio de radio del usuario.
 */
object BroadcastReceiverHelper {

    /**
     * Both fields are set together and cleared together. registeredContext records where the
     * receiver lives, so it is unregistered from that same context.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    private var registeredContext: Context? = null

    /** Registers the connectivity receiver for [user], replacing any earlier one. */
    @Suppress("DEPRECATION")
    fun registerReceivers(context: Context, user: UserEntity) {
        // Unregistering first means a second call, for example for another user, leaves only the
        // new user's receiver.
        unregisterReceivers(context)
        val receiver = object : BroadcastReceiver() {
            // Starts false, so a connected broadcast with no loss before it restarts nothing. This
            // covers the sticky CONNECTIVITY_ACTION delivered right after registration.
            private var networkLost = false

            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    networkLost = true
                } else if (networkLost) {
                    // The network is back after a loss: the radio reconnects for this user.
                    networkLost = false
                    // Only roles that use the radio get the service restarted. The user
                    // reconnected is the one captured when the receiver was registered.
                    if (SessionServiceManager.usesRadio(user.role)) {
                        ChaskyRadioForegroundService.startRadioService(
                            context,
                            "G1",
                            "Central Abancay - Flota Principal",
                            user.id,
                            user.nombre
                        )
                    }
                }
            }
        }
        // The Application context outlives any activity, so the receiver keeps working across
        // screens.
        val appContext = context.applicationContext
        ContextCompat.registerReceiver(
            appContext,
            receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        connectivityReceiver = receiver
        registeredContext = appContext
    }

    fun unregisterReceivers(context: Context) {
        val appContext = context.applicationContext
        // Only the Application it was registered on holds it; a new Application starts with none.
        if (registeredContext === appContext) connectivityReceiver?.let { appContext.unregisterReceiver(it) }
        // The fields are cleared even when nothing was unregistered, so an old reference is never
        // reused.
        connectivityReceiver = null
        registeredContext = null
    }
}
