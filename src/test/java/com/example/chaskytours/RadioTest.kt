/*
 * Exercises the radio through MainActivity as a driver and as an admin. The StandInRule backend
 * records what the app sends, and act injects what other users send. Robolectric only records
 * started services, so deliverRadioIntent hands the app's latest radio intent to one
 * ChaskyRadioForegroundService per test; tests call it after login and after channel changes.
 * RadioStreamManager holds static state that outlives a test, which the @After step resets.
 * Polling waits use settleUntil, which repeats settle in steps.
 */
package com.example.chaskytours

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService
import com.example.chaskytours.features.radio.presentation.RadioStreamManager
import com.example.chaskytours.presentation.features.radio.RadioService
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.holdText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.screenTexts
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.typeInto
import com.example.chaskytours.testing.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubs.MicrophoneStandIn

/** Radio PTT, SOS, channels, access management, the radio service and the stream card. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MicrophoneStandIn::class]) // Robolectric's recorder writes no audio
class RadioTest {
    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Kept across deliverRadioIntent calls so one service instance receives every command of a
     * test; null until the first delivery.
     */
    private var service: ServiceController<ChaskyRadioForegroundService>? = null

    // Each test starts as a new app process would: no radio loop and no SOS held from before.
    @After fun stopListening() {
        RadioStreamManager.stopListening()
        RadioStreamManager.currentActiveSosAlert = null
    }

    // Robolectric only records started services: the app's latest radio intent with [action] goes to the service here.
    private fun deliverRadioIntent(action: String): ServiceController<ChaskyRadioForegroundService> {
        // Drains every started service recorded so far and keeps the last one aimed at the radio
        // service with this action. last() throws if the app sent none, and a drained intent is
        // never delivered twice.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .last { it.component?.className == ChaskyRadioForegroundService::class.java.name && it.action == action }
        // The first call builds and creates the service with that intent; later calls reuse the
        // same controller.
        val controller = service ?: Robolectric.buildService(ChaskyRadioForegroundService::class.java, intent).create()
        service = controller
        // Passes flags 0 and start id 1 to onStartCommand.
        return controller.withIntent(intent).startCommand(0, 1)
    }

    // As on a device, the login's radio service starts before any screen opens (it listens on G1).
    private fun loginAsDriverWithRadio() {
        compose.loginThroughUi("900111222", asDriver = true)
        deliverRadioIntent(ChaskyRadioForegroundService.ACTION_START)
    }

    /** Returns the radio service's speech engine (made before the radio screen makes its own). */
    private fun openRadioAsDriver(): ShadowTextToSpeech {
        loginAsDriverWithRadio()
        val serviceTts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        compose.clickText("Radio")
        compose.waitForText("ACCESO APROBADO")
        compose.settle(1500) // first poll of G1 sets the baseline
        return serviceTts
    }

    /**
     * Calls settle in 250 ms steps until done returns true or 10 000 ms have passed. It never
     * fails by itself, so callers assert afterwards.
     */
    private fun settleUntil(done: () -> Boolean) {
        var waited = 0
        while (!done() && waited < 10_000) {
            compose.settle(250)
            waited += 250
        }
    }

    /**
     * Posts a three-byte clip to channel G1 under another sender's name and id. act returns the
     * backend's reply text, which one test reads the audio URL from.
     */
    private fun sendClipAs(name: String, id: String) =
        backend.standIn.act("send_radio_audio", mapOf("channel_id" to "G1", "sender_id" to id, "sender_name" to name), mapOf("audio_file" to byteArrayOf(1, 2, 3)))

    @Test fun pttUploadsClipOthersPlayAndOwnEchoIsSuppressed() {
        // Every clip is reported as 5000 ms long, so playback the app starts is still running when
        // the test checks it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        openRadioAsDriver()
        // Holding PTT for 800 ms records and uploads one clip, which then shows in the history
        // marked as this user's.
        compose.holdText("PTT HABLAR", 800)
        compose.waitForText("Pedro Pérez (Tú)")
        val sent = backend.standIn.calls("send_radio_audio").single()
        assertEquals(listOf("G1", "DRV_1"), listOf(sent["channel_id"], sent["sender_id"]))
        // The backend's latest message on G1 is this user's, yet after 2000 ms no player exists:
        // own clips are not played back.
        assertTrue(backend.standIn.act("get_latest_radio_message", mapOf("channel_id" to "G1")).contains("\"sender_id\":\"DRV_1\""))
        compose.settle(2000)
        assertNull(RadioStreamManager.activeMediaPlayer)

        // A clip from DRV_9 is played, and 500 ms after it shows the shared player is playing.
        sendClipAs("Luis", "DRV_9")
        compose.waitForText("Recibiendo: Luis")
        compose.settle(500)
        assertTrue(RadioStreamManager.activeMediaPlayer!!.isPlaying)
        compose.clickText("Luis") // its card in the voice history
        compose.waitForText("Reproduciendo audio de radio")

        // Another driver whose name holds this user's name is not an echo.
        sendClipAs("Pedro Pérez Quispe", "DRV_8")
        compose.waitForText("Recibiendo: Pedro Pérez Quispe")
    }

    @Test fun driverWithoutAccessCannotTalkAndRequestsAccess() {
        // The access is set to REJECTED before login, so the radio screen opens without rights.
        backend.standIn.act("update_radio_access_request", mapOf("driver_id" to "DRV_1", "status" to "REJECTED"))
        loginAsDriverWithRadio()
        compose.clickText("Radio")
        compose.waitForText("SIN ACCESO A ESTE CANAL")
        compose.clickText("SIN ACCESO 🔒")
        assertEquals("🔒 Sin acceso aprobado a este canal.", ShadowToast.getTextOfLatestToast())
        compose.clickText("SOLICITAR ACCESO")
        compose.waitForText("SOLICITUD EN ESPERA")
        // Exactly one request is sent, for the shown channel G1.
        assertEquals("G1", backend.standIn.calls("request_radio_access").single()["channel_id"])
    }

    @Test fun sosReachesStandInAndAnotherDriversAlertIsDismissed() {
        openRadioAsDriver()
        compose.clickText("🚨 S.O.S")
        compose.waitForText("DESACTIVAR S.O.S")
        // Triggering and then dismissing the user's own SOS each send exactly one call for DRV_1.
        assertEquals("DRV_1", backend.standIn.calls("trigger_emergency_sos").single()["driver_id"])
        compose.clickText("DESACTIVAR S.O.S")
        assertEquals("DRV_1", backend.standIn.calls("dismiss_emergency_sos").single()["driver_id"])

        // An alert from another driver is injected on the backend and must reach the screen.
        backend.standIn.act("trigger_emergency_sos", mapOf("driver_id" to "DRV_9", "driver_name" to "Luis", "driver_phone" to "9"))
        compose.waitForText("Luis (S/P) pide auxilio")
        compose.clickText("ATENDIDO")
        // The latest dismiss call carries an alert_id.
        assertNotNull(backend.standIn.calls("dismiss_emergency_sos").last()["alert_id"])
        compose.settle(1500)
        // After 1500 ms no on-screen text may still mention the alert.
        assertFalse(compose.screenTexts().any { it.contains("ALERTA S.O.S") })
    }

    @Test fun radioScreenReopensOnServiceChannelAndOwnSos() {
        openRadioAsDriver()
        // Choosing another channel makes the app send the service a channel update, which is
        // delivered here.
        compose.clickText("Central Andahuaylas & Pacucha")
        deliverRadioIntent(ChaskyRadioForegroundService.ACTION_UPDATE_CHANNEL)
        compose.clickText("🚨 S.O.S")
        settleUntil { RadioStreamManager.currentActiveSosAlert?.driverId == "DRV_1" } // the radio's SOS poll takes it
        // Leaving for Radar and coming back rebuilds the radio screen. It must show the chosen
        // channel and the user's SOS still active.
        compose.clickText("Radar")
        compose.clickText("Radio")
        compose.waitForText("Central Andahuaylas & Pacucha • 465.125 MHz")
        assertTrue(compose.screenTexts().contains("DESACTIVAR S.O.S"))
    }

    @Test fun adminEditsAndDeletesChannel() {
        compose.loginThroughUi("andestravel")
        compose.clickText("Radio")
        compose.waitForText("Central Andahuaylas & Pacucha")
        compose.clickText("Editar canal")
        compose.typeInto("Nombre", "Central Abancay Norte")
        compose.clickText("GUARDAR")
        compose.waitForText("Central Abancay Norte")
        // Saving an edit sends create_radio_group once, with the existing id G1 and the new name.
        val edit = backend.standIn.calls("create_radio_group").single()
        assertEquals(listOf("G1", "Central Abancay Norte"), listOf(edit["id"], edit["name"]))
        compose.clickText("Editar canal")
        compose.typeInto("Frecuencia", "") // the server refuses a channel without frequency
        compose.clickText("GUARDAR")
        compose.settle(1000)
        // The refused save leaves a toast, and the channel stays listed until it is deleted.
        assertEquals("No se pudo guardar el canal en el servidor", ShadowToast.getTextOfLatestToast())
        compose.clickText("Eliminar canal")
        assertFalse(compose.screenTexts().contains("Central Abancay Norte"))
    }

    @Test fun adminApprovesRejectsAndBlocksRequest() {
        // A pending request from DRV_1 for G1 is seeded before the admin logs in.
        backend.standIn.act("request_radio_access", mapOf("driver_id" to "DRV_1", "driver_name" to "Pedro Pérez", "driver_phone" to "900111222",
            "channel_id" to "G1", "channel_name" to "Central Abancay - Flota Principal", "frequency" to "462.550 MHz"))
        compose.loginThroughUi("andestravel")
        compose.clickText("Radio")
        compose.clickText("Gestionar accesos")
        compose.waitForText("PENDIENTES (1)")
        // Clicking 465.125 MHz picks the frequency the approval carries, which differs from the
        // one in the request.
        compose.clickText("465.125 MHz")
        compose.clickText("APROBAR")
        compose.waitForText("APROBADOS (1)")
        val approved = backend.standIn.calls("update_radio_access_request").last()
        assertEquals(listOf("APPROVED", "465.125 MHz"), listOf(approved["status"], approved["frequency"]))
        // The same request is then rejected and the driver blocked, with is_blocked sent as the
        // string 1.
        compose.clickText("RECHAZAR")
        compose.settle(1000)
        assertEquals("REJECTED", backend.standIn.calls("update_radio_access_request").last()["status"])
        compose.clickText("BLOQUEAR")
        compose.waitForText("DESBLOQUEAR")
        assertEquals("1", backend.standIn.calls("toggle_driver_radio_block").last()["is_blocked"])
    }

    @Test fun serviceChangesToPasswordChannelAnnouncesTripsAndStopsFromNotification() {
        // Robolectric's TTS engine never reports ready by itself: the service's engine does here.
        val tts = openRadioAsDriver()
        // Reporting success on the service's engine, taken before the screen made its own, lets
        // the service speak.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        compose.clickText("Central Minera Cotabambas")
        // The first key is refused with a toast. The second is accepted, and the channel update it
        // causes is delivered to the service.
        compose.typeInto("Clave del canal", "0000")
        compose.clickText("ENTRAR")
        assertEquals("Clave incorrecta", ShadowToast.getTextOfLatestToast())
        compose.typeInto("Clave del canal", "1234")
        compose.clickText("ENTRAR")
        val controller = deliverRadioIntent(ChaskyRadioForegroundService.ACTION_UPDATE_CHANNEL)
        compose.settle(1500)
        // After 1500 ms the app polls channel G3 for messages.
        assertEquals("G3", backend.standIn.calls("get_latest_radio_message").last()["channel_id"])

        // A trip request injected on the backend must be announced by the service's speech engine,
        // started with the passenger's name.
        backend.standIn.act("request_trip", mapOf("passenger_id" to "PAS_1", "passenger_name" to "María", "pickup_name" to "Plaza", "destination_name" to "Aeropuerto"))
        settleUntil { tts.spokenTextList.any { it.startsWith("Nueva carrera: María") } }
        assertTrue(tts.spokenTextList.any { it.startsWith("Nueva carrera: María") })

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The service's notification carries exactly one action. Its saved intent goes to the same
        // service with start id 2, after which the service has stopped itself.
        val stop = shadowOf(manager).getNotification(ChaskyRadioForegroundService.NOTIFICATION_ID).actions.single()
        controller.withIntent(shadowOf(stop.actionIntent).savedIntent).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test fun streamCardPlaysLatestDriversChannelClip() {
        // The clip's URL is read from act's reply with a regex over the JSON text. The !! throws
        // if the reply has no audio_url.
        val clipUrl = Regex("\"audio_url\":\"([^\"]+)\"").find(sendClipAs("Luis", "DRV_9"))!!.groupValues[1]
        // Robolectric binds no service by itself: RadioViewModel's controller gets RadioService's binder.
        val service = Robolectric.buildService(RadioService::class.java).create()
        val radio = service.get()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, RadioService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, RadioService::class.java), radio.onBind(bind))
        // try/finally frees the service's media session even when an assertion fails.
        try {
            compose.loginThroughUi("andestravel")
            compose.clickText("Mapa de Flota")
            compose.waitForText("RADIO OFF")
            compose.settle(1000)
            compose.clickText("Play")
            compose.settle(1000)
            // RadioService must have exactly one session. Its player must hold the clip's URL and
            // be set to play.
            val player = radio.sessions.single().player
            assertEquals(clipUrl, player.currentMediaItem?.localConfiguration?.uri.toString())
            assertTrue(player.playWhenReady)
        } finally {
            service.destroy() // frees its media session for the next test of the sandbox
        }
    }
}
