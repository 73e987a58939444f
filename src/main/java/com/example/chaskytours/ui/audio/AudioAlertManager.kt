/*
 * Plays the app's tone, voice and vibration alerts for push-to-talk, new and accepted trips, and
 * an SOS emergency. The init block creates a Spanish text-to-speech engine, two tone generators
 * (music stream and alarm stream) and the platform vibrator. Any of these may stay null, and every
 * use goes through a safe call. Trip and SOS alerts run as coroutines on a Default-dispatcher
 * scope. SOS state lives in a volatile flag plus one tracked job: stopEmergencyAlert clears both,
 * and shutdown stops the alert and then releases the engines, so shutdown must be the last call.
 */
package com.example.chaskytours.ui.audio

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.speech.tts.TextToSpeech
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioAlertManager(private val context: Context) {

    private var tts: TextToSpeech? = null
    /**
     * Becomes true only when the TTS init callback reports SUCCESS; any speech requested before
     * that is dropped, not queued.
     */
    private var isReady = false
    private var toneGenerator: ToneGenerator? = null
    private var alarmToneGenerator: ToneGenerator? = null
    private var vibrator: Vibrator? = null
    /**
     * Keeps the one running SOS coroutine so a repeated SOS call or a stop can cancel it.
     */
    private var sirenJob: Job? = null
    private val alertScope = CoroutineScope(Dispatchers.Default)
    /**
     * Volatile because the caller's thread writes it while the siren loop reads it on a Default
     * worker thread.
     */
    @Volatile private var isSosAlertActive = false

    init {
        try {
            // The engine starts asynchronously; the lambda runs later, and until then isReady
            // stays false.
            tts = TextToSpeech(context.applicationContext) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    tts?.language = Locale("es", "ES")
                    isReady = true
                }
            }
            
            // Initialize tone generators
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 90)
            alarmToneGenerator = ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME)

            // Initialize physical system vibrator
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The safe cast gives null if the service is missing, and then every vibration
                // step is skipped.
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            // A throw here leaves every field assigned after the failing step null; for example, a
            // failing ToneGenerator constructor also leaves vibrator null.
            e.printStackTrace()
        }
    }

    /**
     * Plays a beep when activating microphone voice communications stream
     */
    fun playPttStartBeep() {
        try {
            // startTone returns at once and plays for 120 ms; the same generator serves trip
            // alerts, so a later startTone on it cuts this tone short.
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays a chirp when the transmission ends
     */
    fun playPttEndChirp() {
        try {
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_PROMPT, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Simple method to speak arbitrary static alerts instantly
     */
    fun speakAlert(message: String) {
        if (isReady) {
            // QUEUE_FLUSH drops whatever is speaking, including an SOS announcement in progress.
            tts?.speak(message, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }

    /**
     * Starts a repeating vibration, speaks a scripted SOS announcement once,
     * and loops an alarm siren tone until the emergency alert is stopped.
     */
    fun playEmergencySirenAndVoice(driverName: String, driverPlate: String?) {
        // Set before launching so the loop condition already holds when the coroutine first checks
        // it.
        isSosAlertActive = true

        // Prevents two siren loops from running at once when SOS is triggered again while active.
        sirenJob?.cancel()
        sirenJob = alertScope.launch {
            try {
                // 1. Play repeating system vibration waveform
                val waveformTimings = longArrayOf(0, 600, 200, 600, 200, 1000)
                vibrator?.let { vib ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibEffect = VibrationEffect.createWaveform(waveformTimings, 0)
                        vib.vibrate(vibEffect)
                    } else {
                        @Suppress("DEPRECATION")
                        vib.vibrate(waveformTimings, 0)
                    }
                    // A stop that came before this vibrate call could not cancel it; this does.
                    if (!isSosAlertActive) vib.cancel()
                }

                // 2. Scripted Spanish SOS voice alert
                if (isReady) {
                    // A null or blank plate falls back to a generic phrase, so the sentence never
                    // contains an empty plate.
                    val plateMsg = if (!driverPlate.isNullOrBlank()) "placa $driverPlate" else "conductor registrado"
                    val scriptedMessage = "¡Atención a toda la flota de Rutas Norte! ¡Alerta de auxilio y emergencia S.O.S activada por el conductor $driverName, $plateMsg! Acudir en apoyo y auxilio de inmediato."
                    
                    tts?.speak(scriptedMessage, TextToSpeech.QUEUE_FLUSH, null, "EMERGENCY_SOS_TTS")
                }

                // 3. Loop alternating siren tones until the alert is stopped
                while (isSosAlertActive && isActive) {
                    alarmToneGenerator?.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 450)
                    delay(450)
                    alarmToneGenerator?.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 450)
                    delay(450)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Incoming trip dispatch audible and spoken warning alert
     */
    fun playNewTripAlert(passengerName: String, pickupAddress: String, destinationAddress: String, suggestedFare: Double) {
        alertScope.launch {
            try {
                // Tone and vibration start together; speech follows only after the delay below.
                toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
                vibrator?.let { vib ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE)
                        vib.vibrate(vibEffect)
                    } else {
                        @Suppress("DEPRECATION")
                        vib.vibrate(300)
                    }
                }
                delay(250) // Leave space between beep and TTS
                if (isReady) {
                    val spokenText = "Nueva carrera: $passengerName, de $pickupAddress a $destinationAddress."
                    tts?.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null, "NEW_TRIP_ALERT_TTS")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Trip accepted confirmation voice alert
     */
    fun playTripAcceptedAlert(passengerName: String, pickupAddress: String, agreedFare: Double) {
        alertScope.launch {
            try {
                // The ACK tone sets this alert apart from the new-trip beep.
                toneGenerator?.startTone(ToneGenerator.TONE_PROP_ACK, 250)
                vibrator?.let { vib ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE)
                        vib.vibrate(vibEffect)
                    } else {
                        @Suppress("DEPRECATION")
                        vib.vibrate(300)
                    }
                }
                delay(250)
                if (isReady) {
                    // agreedFare is read through Double's toString, so 12.5 is spoken as "12.5"
                    // and 10.0 as "10.0".
                    val spokenText = "Carrera asignada con $passengerName hacia $pickupAddress por $agreedFare soles."
                    tts?.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null, "TRIP_ACCEPTED_TTS")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stops the siren loop, vibration and any ongoing speech
     */
    fun stopEmergencyAlert() {
        // Cleared before cancelling so the loop condition and the guard after vib.vibrate see the
        // stop even if cancellation lands late.
        isSosAlertActive = false
        sirenJob?.cancel()
        sirenJob = null
        try {
            alarmToneGenerator?.stopTone()
            vibrator?.cancel()
            // Stops every utterance, not only the SOS script, so a trip announcement being spoken
            // is cut off as well.
            tts?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports only the flag, which stays true until stopEmergencyAlert runs.
     */
    fun isEmergencyActive() = isSosAlertActive

    /**
     * Releases TTS and tone generator resources
     */
    fun shutdown() {
        // Signals the siren loop to end before the generators it calls are released.
        stopEmergencyAlert()
        tts?.shutdown()
        // Released generators are not recreated, so alert calls after shutdown cannot be relied
        // on.
        toneGenerator?.release()
        alarmToneGenerator?.release()
    }
}
