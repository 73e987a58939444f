/*
 * Stand-in for the device's speaker under Robolectric, shadows of MediaPlayer and AudioTrack (the
 * start command enables them with @Config). Robolectric's MediaPlayer opens only clips it was told
 * about; this one opens any clip URL and plays it for as long as the clip lasts: a WAV by its
 * header, any other clip at the 64 kbit/s (8000 bytes a second) that the app records at.
 * Robolectric's AudioTrack (under the radio stream's ExoPlayer) takes a clip at once; this one
 * plays it in real time.
 */
package stubs

import android.media.AudioTrack
import android.media.MediaPlayer
import android.os.SystemClock
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@Implements(MediaPlayer::class)
class SpeakerStandIn : ShadowMediaPlayer() {

    @Implementation
    override fun setDataSource(path: String) {
        val clip = URL(path).readBytes()
        val isWav = clip.size >= 44 && String(clip, 0, 4) == "RIFF"
        // Unlike MediaPlayer, which takes a clip's duration from the clip itself, a non-WAV clip
        // is timed at 8000 bytes a second whatever its bitrate, so 16000 bytes last 2000 ms.
        val bytesPerSecond = if (isWav) ByteBuffer.wrap(clip, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int else 8000
        val lengthMs = (clip.size - if (isWav) 44 else 0) * 1000L / bytesPerSecond
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(lengthMs.toInt(), 0))
        super.setDataSource(path)
    }
}

@Implements(AudioTrack::class)
class SpeakerTrackStandIn : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var head = 0L
    private var lastRead = 0L

    // While the track plays, its head moves at its sample rate, never past the frames written.
    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING && lastRead > 0) head += (now - lastRead) * track.sampleRate / 1000
        lastRead = now
        head = minOf(head, super.getPlaybackHeadPosition().toLong())
        return head.toInt()
    }
}
