/*
 * Keeps a radio channel live by polling the server in a loop that runs until the enclosing
 * coroutine is cancelled. Each pass sleeps, fetches the channel's latest message, and plays new
 * clips unless they look like the user's own send. Every third pass it also checks for an active
 * SOS alert, and every fifth pass it checks active trips. Progress and dedupe state lives in
 * RadioStreamManager fields shared with the send and playback code, and all UI or alert callbacks
 * are switched onto Dispatchers.Main. Three consecutive exceptions in the main poll move the
 * connection state to RECONNECTING until a successful poll restores CONNECTED.
 */
package com.example.chaskytours.features.radio.presentation

import android.content.Context
import android.util.Log
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.ui.audio.AudioAlertManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Each pass sleeps before its first request, so nothing is fetched for at least 450 ms after
 * start. The counters below are local, so calling this again starts from a fresh first poll and
 * zeroed counters.
 */
internal suspend fun CoroutineScope.runRadioStreamListeningLoop(
    normalizedChannelId: String,
    context: Context,
    audioAlertManager: AudioAlertManager
) {
    // The first successful poll only sets the baseline id and delivers the existing message once.
    // After that, only strictly higher ids are treated as new.
    var isFirstPoll = true
    var sosCounter = 0
    var tripCounter = 0
    // Only exceptions thrown by the main poll increase this counter, and it resets only after a
    // response with status "success".
    var consecutiveNetworkErrors = 0

    while (isActive) {
        try {
            val timeSinceActivity = System.currentTimeMillis() - RadioStreamManager.lastActivityTimestamp
            // For example, activity 10 s ago gives a 450 ms sleep, while 20 s ago gives 1200 ms.
            // Handling a new clip refreshes lastActivityTimestamp, so ongoing traffic keeps the
            // fast cadence.
            val dynamicSleepDelay = if (timeSinceActivity < 15000L) {
                450L // Escucha activa con tiempo de reacción rápido (450ms)
            } else {
                1200L // Estado IDLE (1.2 segundos)
            }
            
            delay(dynamicSleepDelay)
            
            // Consultar el último mensaje de este canal para detectar transmisiones entrantes en vivo
            val response = ChaskyNetworkClient.apiService.getLatestRadioMessage(
                "get_latest_radio_message",
                normalizedChannelId
            )
            
            // An HTTP error or a status other than "success" throws nothing, so it neither counts
            // toward reconnecting nor skips the SOS and trip polling below.
            if (response.isSuccessful && response.body()?.status == "success") {
                // Si teníamos un estado desconectado, restauramos a CONECTADO
                if (consecutiveNetworkErrors > 0 || RadioStreamManager.currentConnectionState != RadioConnectionState.CONNECTED) {
                    consecutiveNetworkErrors = 0
                    RadioStreamManager.currentConnectionState = RadioConnectionState.CONNECTED
                    withContext(Dispatchers.Main) {
                        RadioStreamManagerStartListeningLoopConnected().run()
                    }
                }
                val latestMsg = response.body()?.message
                val audioUrl = latestMsg?.audioUrl
                val msgSenderId = latestMsg?.senderId?.trim() ?: ""
                val msgSenderName = latestMsg?.senderName?.trim() ?: ""
                val msgDeviceToken = latestMsg?.deviceToken?.trim() ?: ""
                // A missing or non-numeric id becomes 0, so once the baseline is 0 or higher such
                // a message never counts as newer.
                val msgId = latestMsg?.id?.toLongOrNull() ?: 0L
                
                // The baseline is taken even when the latest message has no audio, so older clips
                // are never replayed.
                if (isFirstPoll) {
                    RadioStreamManager.lastHandledMsgId = msgId
                    isFirstPoll = false
                    
                    // En el primer sondeo se entrega el último mensaje existente del canal
                    if (latestMsg != null && !audioUrl.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            RadioStreamManagerStartListeningLoopNewMessage(latestMsg).run()
                        }
                    }
                } else if (msgId > RadioStreamManager.lastHandledMsgId) {
                    // A newer message without audio does not advance lastHandledMsgId, so the same
                    // id is checked again on the next poll.
                    if (!audioUrl.isNullOrEmpty()) {
                        RadioStreamManager.lastHandledMsgId = msgId
                        RadioStreamManager.lastActivityTimestamp = System.currentTimeMillis()
                        
                        // Reproducir audio: filtramos únicamente las transmisiones en vivo recibidas desde el servidor por otros usuarios (Transmisiones en Vivo en el Canal seleccionado)
                        val isSameDevice = msgDeviceToken.isNotBlank() && msgDeviceToken.equals(RadioStreamManager.deviceInstanceId, ignoreCase = true)
                        // Blank ids never match, so an empty sender id and an empty local id are
                        // not treated as the same user.
                        val isSameUserId = msgSenderId.isNotBlank() && RadioStreamManager.localUserId.isNotBlank() && msgSenderId.equals(RadioStreamManager.localUserId, ignoreCase = true)
                        
                        // Normalizar nombres eliminando los sufijos de sistema para evaluar similitud 100%
                        val cleanMsgName = msgSenderName.replace("(CENTRAL)", "", ignoreCase = true).replace("(Tú)", "", ignoreCase = true).trim()
                        val cleanLocalName = RadioStreamManager.localUserName.replace("(CENTRAL)", "", ignoreCase = true).replace("(Tú)", "", ignoreCase = true).trim()
                        
                        // Blank names never match. Otherwise only the same name counts, so "Ana"
                        // matches "Ana (CENTRAL)" but not "Ana María".
                        val isSameUserName = if (cleanMsgName.isNotBlank() && cleanLocalName.isNotBlank()) {
                            cleanMsgName.equals(cleanLocalName, ignoreCase = true)
                        } else {
                            false
                        }
                        
                        // This requires a send within the last 15 s and also one of the identity
                        // matches above.
                        val isRecentlySentByMe = (System.currentTimeMillis() - RadioStreamManager.lastSentTimestamp < 15000L) && (isSameUserId || isSameUserName || isSameDevice)

                        // Besides exact id or URL hits, only the last path segment is compared
                        // with lastSentAudioUrl. For example, ".../a/clip1.m4a" and
                        // ".../b/clip1.m4a" count as the same clip.
                        val isExplicitlyRecordedLocal = RadioStreamManager.mySentMsgIds.contains(msgId) || RadioStreamManager.mySentUrls.contains(audioUrl) || RadioStreamManager.lastSentAudioUrl?.let { last -> audioUrl.substringAfterLast('/') == last.substringAfterLast('/') } == true

                        val isEcho = isSameDevice || isSameUserId || isSameUserName || isRecentlySentByMe || isExplicitlyRecordedLocal
                        
                        withContext(Dispatchers.Main) {
                            // This callback runs for echoes and live clips alike, before deciding
                            // whether to play.
                            RadioStreamManagerStartListeningLoopOwnAudio(isEcho, latestMsg).run()
                        }
                        if (isEcho) {
                            Log.d("RadioPTT", "🔇 Eco suprimido al 100%: Audio emitido por este mismo usuario (${cleanMsgName} / ${msgSenderId}). NO reproducir.")
                        } else {
                            Log.d("RadioPTT", "🔊 Transmisión EN VIVO de ${msgSenderName} en canal $normalizedChannelId. Reproduciendo en altavoz...")
                            // Playback happens only for non-echo clips, after lastHandledMsgId and
                            // the activity time were updated above.
                            RadioStreamManager.playRadioAudioClip(context, audioUrl, msgSenderName, audioAlertManager)
                        }
                    }
                }
            }
            
            // --- Polling de Alertas SOS Activas ---
            sosCounter++
            if (sosCounter % 3 == 0) {
                // The separate try keeps SOS failures out of consecutiveNetworkErrors and the
                // reconnecting state.
                try {
                    val sosRes = ChaskyNetworkClient.apiService.getActiveEmergencySos("get_active_emergency_sos")
                    if (sosRes.isSuccessful) {
                        val activeSos = sosRes.body()?.alert
                        if (activeSos != null && activeSos.status == "ACTIVE") {
                            // The same active alert id is reported only once, however many SOS
                            // polls see it.
                            if (activeSos.id != RadioStreamManager.lastHandledSosId) {
                                RadioStreamManager.lastHandledSosId = activeSos.id
                                RadioStreamManager.currentActiveSosAlert = activeSos
                                withContext(Dispatchers.Main) {
                                    RadioStreamManagerStartListeningLoopSos(activeSos).run()
                                }
                                // Alertar solo si el SOS no fue emitido por este mismo usuario
                                if (activeSos.driverId != RadioStreamManager.localUserId) {
                                    withContext(Dispatchers.Main) {
                                        RadioStreamManagerStartListeningLoopSiren(audioAlertManager, activeSos).run()
                                    }
                                }
                            }
                        } else {
                            // Si no hay SOS activo, disparar cancelación si había uno previo
                            if (RadioStreamManager.currentActiveSosAlert != null) {
                                // Reset happens only when an alert was stored. Clearing
                                // lastHandledSosId to 0 lets the same alert id fire again if it
                                // becomes active later. An unsuccessful response changes nothing
                                // here.
                                RadioStreamManager.currentActiveSosAlert = null
                                RadioStreamManager.lastHandledSosId = 0
                                withContext(Dispatchers.Main) {
                                    RadioStreamManagerStartListeningLoopDismissed(audioAlertManager).run()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignorar silenciosamente errores de conexión en polling de SOS
                }
            }
            
            // --- Polling de Viajes Activos (Alertas de Solicitudes y Aceptaciones) ---
            tripCounter++
            if (tripCounter % 5 == 0) {
                try {
                    val tripsRes = ChaskyNetworkClient.apiService.getActiveTrips("get_active_trips")
                    if (tripsRes.isSuccessful) {
                        val activeTrips = tripsRes.body()?.trips
                        if (!activeTrips.isNullOrEmpty()) {
                            for (t in activeTrips) {
                                // Trip fields come from a map and are converted with toString.
                                // Missing values fall back to defaults: 5.0 for baseFare, and
                                // baseFare for agreedFare.
                                val tripId = t["id"]?.toString() ?: ""
                                val tripStatus = t["status"]?.toString() ?: ""
                                val passengerName = t["passenger_name"]?.toString() ?: "Pasajero"
                                val pickupName = t["pickup_name"]?.toString() ?: "Origen"
                                val destinationName = t["destination_name"]?.toString() ?: "Destino"
                                val baseFare = t["base_fare"]?.toString()?.toDoubleOrNull() ?: 5.0
                                val assignedDriverId = t["driver_id"]?.toString() ?: ""
                                val agreedFare = t["agreed_fare"]?.toString()?.toDoubleOrNull() ?: baseFare

                                // 1. Anunciar un viaje solicitado que aún no se anunció
                                if (tripStatus == "REQUESTING" && tripId.isNotBlank() && !RadioStreamManager.announcedTripIds.contains(tripId)) {
                                    RadioStreamManager.announcedTripIds.add(tripId)
                                    // Past 200 entries, the first 50 in the set's iteration order
                                    // are dropped. A dropped trip that is still REQUESTING would
                                    // be announced again.
                                    if (RadioStreamManager.announcedTripIds.size > 200) {
                                        RadioStreamManager.announcedTripIds.removeAll(RadioStreamManager.announcedTripIds.take(50).toSet())
                                    }
                                    withContext(Dispatchers.Main) {
                                        announceNewTrip(audioAlertManager, passengerName, pickupName, destinationName, baseFare)
                                    }
                                    // Leaving the loop means at most one announcement per trip
                                    // poll. Other pending trips are picked up on later polls.
                                    break // Leer una sola solicitud a la vez
                                }

                                // 2. Anunciar un viaje aceptado por este mismo usuario
                                if (tripStatus == "MOVING_TO_PICKUP" && assignedDriverId == RadioStreamManager.localUserId && tripId.isNotBlank() && !RadioStreamManager.announcedAcceptedTripIds.contains(tripId)) {
                                    // Accepted trips are deduped in their own set, so a trip
                                    // announced as requested can still be announced once as
                                    // accepted.
                                    RadioStreamManager.announcedAcceptedTripIds.add(tripId)
                                    if (RadioStreamManager.announcedAcceptedTripIds.size > 200) {
                                        RadioStreamManager.announcedAcceptedTripIds.removeAll(RadioStreamManager.announcedAcceptedTripIds.take(50).toSet())
                                    }
                                    withContext(Dispatchers.Main) {
                                        announceTripAccepted(audioAlertManager, passengerName, pickupName, agreedFare)
                                    }
                                    // This stops after one acceptance announcement, for the same
                                    // reason as the break above.
                                    break
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignorar excepciones silenciosas
                }
            }
            
        } catch (e: Exception) {
            // Cancellation thrown while suspended in delay or withContext is also an Exception and
            // lands here. The delay below then throws again in the cancelled coroutine, which ends
            // the loop.
            consecutiveNetworkErrors++
            if (consecutiveNetworkErrors >= 3) {
                // For example, the third failure in a row switches to RECONNECTING and notifies
                // once. The fourth and later failures find the state already set and stay quiet.
                if (RadioStreamManager.currentConnectionState != RadioConnectionState.RECONNECTING) {
                    RadioStreamManager.currentConnectionState = RadioConnectionState.RECONNECTING
                    withContext(Dispatchers.Main) {
                        notifyReconnecting()
                    }
                }
            }
            // With the next pass's own sleep, retries come about 1.95 s or 2.7 s apart.
            delay(1500)
        }
    }
}
