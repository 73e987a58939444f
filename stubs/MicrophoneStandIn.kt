/*
 * Stand-in for the device's microphone under Robolectric, a shadow of MediaRecorder (the start
 * command and RadioTest enable it with @Config). Robolectric's recorder writes no file; this one,
 * when the app's recorder stops, writes the file it was told to write: silence as PCM WAV (mono,
 * 16 bit, at the sampling rate the app set), as long as the time recorded. Players open it.
 */
package stubs

import android.media.MediaRecorder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

@Implements(MediaRecorder::class)
class MicrophoneStandIn : ShadowMediaRecorder() {
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = System.currentTimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        // Unlike MediaRecorder, which encodes in the output format and encoder the app set, this
        // always writes WAV, at 8000 Hz when no rate was set.
        val rate = audioSamplingRate.takeIf { it > 0 } ?: 8000
        val dataBytes = (rate * (System.currentTimeMillis() - startedAt) / 1000).toInt() * 2
        // The 44-byte RIFF header of 16-bit mono PCM, then the samples (zeros: silence).
        val wav = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(dataBytes)
        File(outputPath).writeBytes(wav.array())
    }
}
