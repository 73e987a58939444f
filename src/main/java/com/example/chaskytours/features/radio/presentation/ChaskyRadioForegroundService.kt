/*
 * Runs a foreground service that keeps a radio listening loop and emergency audio alerts alive
 * while the screen is off. Other code sends it intents through the companion helpers, and
 * onStartCommand switches on their action. ACTION_START posts the notification and starts the loop
 * in RadioStreamManager. ACTION_UPDATE_CHANNEL replaces the notification and starts the loop again
 * on the new channel. ACTION_STOP, and later onDestroy, stop the loop and release the wake lock.
 * onCreate has to make the notification channel, the wake lock and the AudioAlertManager before
 * any intent arrives, because every branch uses them.
 */
package com.example.chaskytours.features.radio.presentation

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.example.chaskytours.MainActivity
import com.example.chaskytours.ui.audio.AudioAlertManager

class ChaskyRadioForegroundService : Service() {

    private var wakeLock: PowerManager.WakeLock? = null
    private var audioAlertManager: AudioAlertManager? = null

    /**
     * These defaults hold until an intent supplies values. Each START or UPDATE_CHANNEL overwrites
     * a field only when its extra is present, so a missing extra keeps the previous value.
     */
    private var currentChannelId: String = "G1"
    private var currentChannelName: String = "Central Abancay - Flota Principal"
    private var currentUserId: String = "DRV_1"
    private var currentUserName: String = "Mario Ejemplo"

    companion object {
        /**
         * startForeground and the later notify calls both use this ID, so a channel update
         * replaces the foreground notification instead of adding a second one.
         */
        const val NOTIFICATION_ID = 4357
        /**
         * The same ID is used when the channel is created and when each notification is built, so
         * notifications land in the high-importance channel.
         */
        const val CHANNEL_ID = "chasky_radio_ptt_channel"
        const val ACTION_START = "ACTION_START_RADIO"
        const val ACTION_STOP = "ACTION_STOP_RADIO"
        const val ACTION_UPDATE_CHANNEL = "ACTION_UPDATE_CHANNEL"

        const val EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID"
        const val EXTRA_CHANNEL_NAME = "EXTRA_CHANNEL_NAME"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_USER_NAME = "EXTRA_USER_NAME"

        // Helper para iniciar el servicio desde cualquier parte de la app
        fun startRadioService(context: Context, channelId: String, channelName: String, userId: String, userName: String) {
            val intent = Intent(context, ChaskyRadioForegroundService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_CHANNEL_NAME, channelName)
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_USER_NAME, userName)
            }
            // On API 26 and later, a service started this way must call startForeground soon
            // after. The ACTION_START branch of onStartCommand does this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        // Helper para detener el servicio
        fun stopRadioService(context: Context) {
            val intent = Intent(context, ChaskyRadioForegroundService::class.java).apply {
                action = ACTION_STOP
            }
            // Stopping goes through onStartCommand so that cleanup runs before stopSelf. If the
            // service is not running, this creates it first, which means onCreate acquires a wake
            // lock that the stop branch then releases.
            context.startService(intent)
        }

        // Helper para cambiar de frecuencia en caliente sin reiniciar el servicio
        fun changeChannel(context: Context, channelId: String, channelName: String) {
            val intent = Intent(context, ChaskyRadioForegroundService::class.java).apply {
                action = ACTION_UPDATE_CHANNEL
                putExtra(EXTRA_CHANNEL_ID, channelId)
                putExtra(EXTRA_CHANNEL_NAME, channelName)
            }
            // Only the channel extras are sent, so the user ID and name from the last START stay
            // in use.
            context.startService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()

        // Adquirir WakeLock parcial para mantener el procesador despierto con pantalla apagada
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "ChaskyTours:RadioPttWakeLock"
        ).apply {
            // With reference counting off, a single release frees the lock no matter how often it
            // was acquired.
            setReferenceCounted(false)
            // 12 × 60 × 60 × 1000 = 43,200,000 ms. This caps how long the lock is held if it is
            // never released.
            acquire(12 * 60 * 60 * 1000L /*12 hours*/)
        }

        // One manager is created per service instance and passed to every listening loop.
        // onDestroy shuts it down.
        audioAlertManager = AudioAlertManager(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is never null here: a restart redelivers the intents (START_REDELIVER_INTENT).
        when (intent?.action) {
            ACTION_START -> {
                currentChannelId = intent.getStringExtra(EXTRA_CHANNEL_ID) ?: currentChannelId
                currentChannelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: currentChannelName
                currentUserId = intent.getStringExtra(EXTRA_USER_ID) ?: currentUserId
                currentUserName = intent.getStringExtra(EXTRA_USER_NAME) ?: currentUserName

                val notification = buildNotification(currentChannelName)
                // This runs right after the service is started with startForegroundService, and it
                // reuses the ID that the update branch later passes to notify.
                startForeground(NOTIFICATION_ID, notification)

                // Iniciar el loop de escucha del canal en segundo plano
                audioAlertManager?.let { mgr ->
                    RadioStreamManager.startListeningLoop(
                        context = this,
                        channelId = currentChannelId,
                        userId = currentUserId,
                        userName = currentUserName,
                        audioAlertManager = mgr
                    )
                }
            }
            // The notification title contains the channel name, so it is rebuilt and re-posted
            // under the same ID without calling startForeground again.
            ACTION_UPDATE_CHANNEL -> {
                currentChannelId = intent.getStringExtra(EXTRA_CHANNEL_ID) ?: currentChannelId
                currentChannelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: currentChannelName
                val notification = buildNotification(currentChannelName)
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                manager.notify(NOTIFICATION_ID, notification)

                // Reiniciar el loop de escucha con el nuevo canal
                audioAlertManager?.let { mgr ->
                    RadioStreamManager.startListeningLoop(
                        context = this,
                        channelId = currentChannelId,
                        userId = currentUserId,
                        userName = currentUserName,
                        audioAlertManager = mgr
                    )
                }
            }
            // Cleanup runs in order: listening, alert, wake lock, notification, then the service
            // itself. onDestroy repeats part of this, and the isHeld check skips a second release.
            ACTION_STOP -> {
                RadioStreamManager.stopListening()
                audioAlertManager?.stopEmergencyAlert()
                wakeLock?.let { if (it.isHeld) it.release() }
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
        // After the system kills the service, it recreates it and delivers the start intents again,
        // so the restart shows the notification and listens on the same channel as the user.
        return START_REDELIVER_INTENT // Se reinicia automáticamente si el sistema la mata
    }

    /**
     * The two PendingIntents use different request codes (0 and 1), so they do not overwrite each
     * other. FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE sets the mutability
     * that newer Android versions require.
     */
    private fun buildNotification(channelName: String): Notification {
        // Intent al tocar la notificación
        val openAppIntent = Intent(this, MainActivity::class.java).apply {
            // An existing MainActivity on top of the stack is reused instead of stacking a new
            // copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingOpenApp = PendingIntent.getActivity(
            this, 0, openAppIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Intent para el botón "Detener Radio" de la barra de notificación
        val stopIntent = Intent(this, ChaskyRadioForegroundService::class.java).apply {
            action = ACTION_STOP
        }
        // The "Detener Radio" button sends ACTION_STOP back to onStartCommand, which runs the same
        // cleanup as stopRadioService.
        val pendingStopIntent = PendingIntent.getService(
            this, 1, stopIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Because the notification is ongoing, the user cannot swipe it away. The stop action is
        // the way to end it from the notification shade.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("📻 Radio PTT Activa • $channelName")
            .setContentText("Escuchando transmisiones y alertas S.O.S (Pantalla apagada activa)")
            .setSmallIcon(android.R.drawable.ic_lock_silent_mode_off)
            .setOngoing(true)
            .setContentIntent(pendingOpenApp)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                "Detener Radio",
                pendingStopIntent
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only on API 26 and later. On older versions, the builder's
        // PRIORITY_HIGH gives the notification its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Canal de Radio PTT y Auxilio Chasky",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Mantiene la radio PTT walkie-talkie y alertas S.O.S activas con la pantalla apagada"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The service is only started, never bound, so binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * This also runs when the system stops the service, so the listening loop, the alert manager
     * and the wake lock are released even without an ACTION_STOP.
     */
    override fun onDestroy() {
        RadioStreamManager.stopListening()
        audioAlertManager?.shutdown()
        wakeLock?.let { if (it.isHeld) it.release() }
        super.onDestroy()
    }
}
