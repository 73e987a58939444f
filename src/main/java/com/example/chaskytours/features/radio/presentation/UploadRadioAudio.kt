/*
 * Uploads a recorded push-to-talk clip as a multipart request and, on success, records it as this
 * device's own and echoes it locally as a new message. Channel, sender and device id go out twice,
 * as plain call arguments and as text parts beside the audio. Server errors and thrown exceptions
 * are only logged, so callers get no result.
 */
package com.example.chaskytours.features.radio.presentation

import android.util.Log

import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.data.remote.ChaskyNetworkClient

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun uploadRadioAudio(
    fileToUpload: File,
    channelId: String,
    senderId: String,
    senderName: String,
    durationStr: String
) {
    try {
        val requestFile = fileToUpload.asRequestBody("audio/mp4".toMediaTypeOrNull())
        // The millisecond timestamp gives each upload its own file name under the "audio_file"
        // field.
        val audioBody = MultipartBody.Part.createFormData("audio_file", "ptt_${System.currentTimeMillis()}.m4a", requestFile)
        val actionBody = "send_radio_audio".toRequestBody("text/plain".toMediaTypeOrNull())
        val channelBody = channelId.toRequestBody("text/plain".toMediaTypeOrNull())
        val senderIdBody = senderId.toRequestBody("text/plain".toMediaTypeOrNull())
        val senderNameBody = senderName.toRequestBody("text/plain".toMediaTypeOrNull())
        val durationBody = durationStr.toRequestBody("text/plain".toMediaTypeOrNull())
        val deviceIdBody = RadioStreamManager.deviceInstanceId.toRequestBody("text/plain".toMediaTypeOrNull())
        val resp = ChaskyNetworkClient.apiService.sendRadioAudio("send_radio_audio", channelId, senderId, senderName, RadioStreamManager.deviceInstanceId, actionBody, channelBody, senderIdBody, senderNameBody, durationBody, deviceIdBody, audioBody)
        if (resp.isSuccessful) {
            val audioUrl = resp.body()?.audio_url
            // A missing or non-numeric id becomes null and is not tracked.
            val msgId = resp.body()?.id?.toLongOrNull()

            msgId?.let { RadioStreamManager.mySentMsgIds.add(it) }
            // An empty URL skips tracking, yet the message is still echoed below with an empty
            // URL.
            if (!audioUrl.isNullOrEmpty()) {
                RadioStreamManager.lastSentAudioUrl = audioUrl
                RadioStreamManager.mySentUrls.add(audioUrl)
            }

            Log.d("RadioPTT", "✅ Audio enviado OK a canal $channelId por $senderName (ID msg: $msgId)")
            // The listener runs on the main thread, whatever dispatcher the upload used.
            withContext(Dispatchers.Main) {
                // Without a server id the current millis stand in; the time is local, as in
                // "14:05", and the name gets a "(Tú)" suffix.
                RadioStreamManager.onNewMessageReceived?.invoke(
                    RadioMessage(
                        id = msgId?.toString() ?: System.currentTimeMillis().toString(),
                        channelId = channelId,
                        senderId = senderId,
                        senderName = "$senderName (Tú)",
                        timestamp = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()),
                        audioUrl = audioUrl ?: "",
                        duration = durationStr,
                        deviceToken = RadioStreamManager.deviceInstanceId
                    )
                )
            }
        } else {
            Log.w("RadioPTT", "⚠️ Error servidor: ${resp.code()} - ${resp.errorBody()?.string()}")
        }
    } catch (e: Exception) {
        Log.e("RadioPTT", "❌ Error subiendo audio: ${e.message}")
    }
}
