/*
 * Runs push-to-talk radio as one shared singleton. startRecording opens a MediaRecorder that
 * writes AAC audio into a fixed cache file, and stopAndSend stops it, builds a duration label and
 * passes the file to uploadRadioAudio on an IO coroutine. startListeningLoop keeps a single
 * polling job per normalized channel, and stopListening cancels that job and frees the playback
 * player. The recorder, player, last-handled ids and sent-id sets are object state, shared with
 * the listening loop and clip player through internal members. stopAndSend reads
 * recordingStartTime and audioFile, so it depends on a prior startRecording.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.ui.audio.AudioAlertManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object RadioStreamManager {
    /**
     * Uploads, polling and clip playback all launch in this one IO scope, and stopListening
     * cancels only pollingJob.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private var mediaRecorder: MediaRecorder? = null
    internal var activeMediaPlayer: MediaPlayer? = null
    private var audioFile: File? = null
    private var recordingStartTime: Long = 0L
    private var pollingJob: Job? = null

    internal var lastHandledMsgId: Long = 0L
    internal var lastHandledSosId: Int = 0
    internal var lastSentTimestamp: Long = 0L
    internal var lastSentAudioUrl: String? = null

    var onNewMessageReceived: ((RadioMessage) -> Unit)? = null
    var onReceivingStateChanged: ((Boolean, String) -> Unit)? = null

    // SOS State Fields
    internal var currentActiveSosAlert: EmergencyAlertEntity? = null
    /**
     * These sets are wrapped as synchronized because coroutines on different IO threads may add
     * and check ids at the same time.
     */
    internal val announcedTripIds = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    internal val announcedAcceptedTripIds = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Only startListeningLoop assigns this, and the value it stores is always trimmed and
     * uppercased.
     */
    internal var currentListeningChannelId: String? = null
        private set
    var onEmergencySosReceived: ((EmergencyAlertEntity) -> Unit)? = null
    var onEmergencySosDismissed: (() -> Unit)? = null

    // Connection Monitoring Fields
    internal var lastActivityTimestamp: Long = System.currentTimeMillis()
    var currentConnectionState: RadioConnectionState = RadioConnectionState.CONNECTED
        internal set
    var onConnectionStateChanged: ((RadioConnectionState) -> Unit)? = null

    // Persistent device ID, stored in shared preferences
    var deviceInstanceId: String = ""
        private set

    /**
     * Returns the in-memory value once it is set. Otherwise it reads the preference, and only when
     * that is absent or blank does it create a new id and save it with apply, which writes
     * asynchronously.
     */
    fun getPersistentDeviceId(context: android.content.Context): String {
        if (deviceInstanceId.isNotBlank()) return deviceInstanceId
        val prefs = context.getSharedPreferences("chasky_device_prefs", android.content.Context.MODE_PRIVATE)
        var id = prefs.getString("persistent_device_uuid", null)
        if (id.isNullOrBlank()) {
            // A UUID is 36 characters, or 32 hex characters once the four dashes are removed;
            // keeping 16 of them gives a 20-character id such as "DEV_" plus 16 hex characters.
            id = "DEV_" + UUID.randomUUID().toString().replace("-", "").take(16)
            prefs.edit().putString("persistent_device_uuid", id).apply()
        }
        deviceInstanceId = id
        return id
    }

    // Audio URLs and message IDs sent from this device
    internal val mySentUrls = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    internal val mySentMsgIds = java.util.Collections.synchronizedSet(mutableSetOf<Long>())

    // Current Logged User Local Identity
    internal var localUserId: String = ""
    internal var localUserName: String = ""

    // PTT haptic and beep feedback
    private fun vibrateHaptic(context: android.content.Context, isStart: Boolean) {
        try {
            // From API 31 the default vibrator comes from VibratorManager; older versions use the
            // deprecated Vibrator service. Either lookup may yield null, and the safe calls then
            // skip vibration.
            val vib = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                val vm = context.getSystemService(android.content.Context.VIBRATOR_MANAGER_SERVICE) as? android.os.VibratorManager
                vm?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(android.content.Context.VIBRATOR_SERVICE) as? android.os.Vibrator
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val effect = if (isStart) {
                    android.os.VibrationEffect.createOneShot(55, android.os.VibrationEffect.DEFAULT_AMPLITUDE)
                } else {
                    // Timings are wait 0, buzz 30, pause 40, buzz 30 ms, so release feels like a
                    // double tap while press is one 55 ms pulse.
                    android.os.VibrationEffect.createWaveform(longArrayOf(0, 30, 40, 30), android.os.VibrationEffect.DEFAULT_AMPLITUDE)
                }
                vib?.vibrate(effect)
            } else {
                @Suppress("DEPRECATION")
                vib?.vibrate(if (isStart) 50L else 80L)
            }
        } catch (e: Exception) {}
    }

    // One generator serves every press and release, so no native tone resources pile up.
    private var rogerToneGenerator: android.media.ToneGenerator? = null

    private fun playRogerBeep(isStart: Boolean) {
        try {
            // The generator is created on first use at volume 70 on the music stream and reused
            // afterwards. Press plays a 70 ms beep, release a 90 ms acknowledge tone, and any
            // failure is swallowed so feedback never interrupts PTT.
            val tg = rogerToneGenerator ?: android.media.ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 70).also { rogerToneGenerator = it }
            if (isStart) {
                tg.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 70)
            } else {
                tg.startTone(android.media.ToneGenerator.TONE_PROP_ACK, 90)
            }
        } catch (e: Exception) {}
    }

    /**
     * Blank arguments are ignored, so a caller without identity data cannot erase a name or id
     * that is already known.
     */
    fun setLocalIdentity(userId: String, userName: String) {
        if (userId.isNotBlank()) localUserId = userId
        if (userName.isNotBlank()) localUserName = userName
    }

    /**
     * Every recording goes to the same cache file name, so each press overwrites the previous
     * clip. On failure the recorder is nulled, which turns the stop and release calls in
     * stopAndSend into no-ops.
     */
    fun startRecording(context: android.content.Context) {
        try {
            getPersistentDeviceId(context)
            vibrateHaptic(context, isStart = true)
            playRogerBeep(isStart = true)
            lastActivityTimestamp = System.currentTimeMillis()
            audioFile = File(context.cacheDir, "radio_ptt_temp.m4a")

            // Release any previous recorder instance
            try { mediaRecorder?.release() } catch (e: Exception) {}
            mediaRecorder = null

            // From API 31 the recorder constructor takes the context; older versions use the
            // deprecated no-argument constructor.
            mediaRecorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }
            
            mediaRecorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(64000) // 64 kbps
                setAudioSamplingRate(44100) // 44.1 kHz
                setOutputFile(audioFile!!.absolutePath)
                prepare()
                start()
            }
            // The start time is taken after start(), so prepare and setup time are not counted in
            // the clip duration.
            recordingStartTime = System.currentTimeMillis()
            Log.d("RadioPTT", "🎙️ Grabación de radio PTT iniciada...")
        } catch (e: Exception) {
            Log.e("RadioPTT", "❌ Error iniciando grabación: ${e.message}")
            try { mediaRecorder?.release() } catch (ex: Exception) {}
            mediaRecorder = null
        }
    }

    fun stopAndSend(context: android.content.Context, channelId: String, senderId: String, senderName: String) {
        getPersistentDeviceId(context)
        setLocalIdentity(senderId, senderName)
        vibrateHaptic(context, isStart = false)
        playRogerBeep(isStart = false)
        lastActivityTimestamp = System.currentTimeMillis()
        lastSentTimestamp = System.currentTimeMillis()
        try {
            val duration = System.currentTimeMillis() - recordingStartTime
            
            // Keep recordings at least 400 ms long before stopping
            if (duration < 400) {
                try { Thread.sleep(400 - duration) } catch (e: Exception) {}
            }

            try {
                mediaRecorder?.stop()
            } catch (e: Exception) {
                Log.w("RadioPTT", "MediaRecorder stop caught: ${e.message}")
            } finally {
                // Release runs in finally, so the recorder is freed and nulled even when stop
                // throws.
                try { mediaRecorder?.release() } catch (e: Exception) {}
                mediaRecorder = null
            }

            val fileToUpload = audioFile
            // Only a file that exists and holds data is uploaded, so a failed or empty recording
            // sends nothing.
            if (fileToUpload != null && fileToUpload.exists() && fileToUpload.length() > 0) {
                // Calculate duration text
                val totalSeconds = ((System.currentTimeMillis() - recordingStartTime) / 1000).coerceAtLeast(1)
                val seconds = totalSeconds % 60
                val timeStr = if (seconds < 10) "0$seconds" else "$seconds"
                val durationStr = "${totalSeconds / 60}:$timeStr"
                
                // The upload runs on the IO scope, so this method returns before the network work
                // finishes.
                scope.launch {
                    uploadRadioAudio(fileToUpload, channelId, senderId, senderName, durationStr)
                }
            } else {
                Log.w("RadioPTT", "⚠️ Archivo de audio vacío o no encontrado")
            }
        } catch (e: Exception) {
            Log.e("RadioPTT", "❌ Error deteniendo grabación: ${e.message}")
            e.printStackTrace()
        }
    }

    fun startListeningLoop(
        context: android.content.Context,
        channelId: String,
        userId: String,
        userName: String,
        audioAlertManager: com.example.chaskytours.ui.audio.AudioAlertManager
    ) {
        getPersistentDeviceId(context)
        setLocalIdentity(userId, userName)
        // For example, " abc " becomes "ABC", so different spellings of a channel share one
        // polling job.
        val normalizedChannel = channelId.trim().uppercase()
        // A repeated call for the same channel with a live job returns early. A new channel, or a
        // job that has ended, cancels the old job and starts a fresh loop.
        if (currentListeningChannelId == normalizedChannel && pollingJob?.isActive == true) return
        
        currentListeningChannelId = normalizedChannel
        pollingJob?.cancel()
        pollingJob = scope.launch {
            runRadioStreamListeningLoop(normalizedChannel, context, audioAlertManager)
        }
    }

    // Plays a received radio clip on the main thread
    internal fun playRadioAudioClip(
        context: android.content.Context,
        audioUrl: String,
        senderName: String,
        audioAlertManager: AudioAlertManager
    ) {
        // The clip runner is launched on the main dispatcher of the shared scope rather than on
        // IO.
        scope.launch(Dispatchers.Main) {
            RadioStreamManagerPlayRadioAudioClip(context, senderName, audioAlertManager, audioUrl).run()
        }
    }

    /**
     * currentListeningChannelId is left unchanged here, but the cancelled job is no longer active,
     * so a later startListeningLoop for the same channel starts polling again.
     */
    fun stopListening() {
        pollingJob?.cancel()
        try {
            activeMediaPlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
            }
        } catch (e: Exception) {}
        activeMediaPlayer = null
    }
}
