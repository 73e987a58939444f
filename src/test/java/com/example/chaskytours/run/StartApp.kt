/*
 * Start command: the app under Robolectric against the backend stand-in (stubs/), driven by steps.
 *
 *   mvn -q -Pstart -Dsteps='STEP; STEP; ...' verify
 *
 * Steps are separated by ';' and performed in order, the way a user would:
 *   click:TEXT         click what shows TEXT (a text or an icon's description; exact first, then part)
 *   type:LABEL=VALUE   put VALUE into the text field labelled LABEL (label or placeholder)
 *   hold:TEXT=MS       press on TEXT, hold it MS milliseconds, release (push-to-talk)
 *   wait:MS            let MS milliseconds pass (the app's clocks and real time)
 *   back               the system back button
 *   shot:FILE.png      save a PNG of the screen (path relative to the project folder)
 * After the launch and after each step it prints the texts on the screen ("[...]" is a field's
 * value, "(icono: ...)" an icon's description) and the last toast shown. A step that finds nothing
 * is reported and the run goes on; an app crash ends it. The exit code is 1 if anything failed.
 * Example: -Dsteps='wait:4000; click:INGRESAR COMO PASAJERO; type:Teléfono o correo=955444333;
 *          type:Contraseña=123456; click:INICIAR SESIÓN; wait:2000; shot:pasajero.png'
 */
package com.example.chaskytours.run

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.MainActivity
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.holdText
import com.example.chaskytours.testing.pressBack
import com.example.chaskytours.testing.saveScreenshot
import com.example.chaskytours.testing.screenTexts
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.typeInto
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import stubs.MapsSdkStandIn
import stubs.MicrophoneStandIn
import stubs.SpeakerStandIn
import stubs.SpeakerTrackStandIn

/**
 * Runs the session class through JUnitCore rather than a test runner, so this code can print the
 * failures its own way and set the process exit code.
 */
fun main() {
    val result = JUnitCore.runClasses(StartAppSession::class.java)
    result.failures.forEach {
        // An AssertionError prints only its message, which is the list of failed steps thrown at
        // the end of run(). Any other failure, such as an app crash, prints the first 30 lines of
        // its stack trace.
        println(if (it.exception is AssertionError) it.message else it.trace.lineSequence().take(30).joinToString("\n"))
    }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The session the start command runs (its name keeps it out of the test run). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The device parts Robolectric lacks: microphone, speaker and the Maps SDK's camera (stubs/).
@Config(
    qualifiers = "w320dp-h891dp",
    shadows = [MicrophoneStandIn::class, SpeakerStandIn::class, SpeakerTrackStandIn::class, MapsSdkStandIn::class]
)
/**
 * This is a JUnit test class, so the Robolectric runner and both rules apply. Its steps come from
 * the "steps" system property, not from test methods.
 */
class StartAppSession {
    @get:Rule(order = 0)
    val backend = StandInRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Holds the number of toasts already printed, so show() reports a toast only when a new one
     * has appeared since the last printout.
     */
    private var toastsSeen = 0
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Service controllers keyed by class name. Bound media sessions are put here, so a later start
     * of the same service reuses that instance instead of building another one.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Grows by one with each start, the way the start ids handed to onStartCommand grow on a
     * device.
     */
    private var startId = 0

    @Test
    fun run() {
        println("Backend stand-in: ${backend.standIn.url}")
        // Bindings are registered before the first settle, so binds the app makes while launching
        // already find their service.
        bindMediaSessions()
        compose.settle()
        show("inicio")
        // A missing property gives no steps. Empty pieces are dropped, so "click:A; ; wait:500"
        // becomes the two steps "click:A" and "wait:500".
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        val failed = mutableListOf<String>()
        try {
            steps.forEachIndexed { i, step ->
                try {
                    perform(step)
                } catch (e: AssertionError) {
                    failed += step
                    println("!! paso fallido: $step -> ${e.message?.lineSequence()?.firstOrNull()}")
                } catch (e: IllegalArgumentException) {
                    failed += step
                    println("!! paso mal escrito: $step -> ${e.message}")
                }
                // The screen is printed after every step, whether the step failed or not.
                show("${i + 1}. $step")
            }
        } finally {
            // Anything else (the app crashed or never got idle) ends the run here.
            println("El backend stand-in recibió: ${backend.standIn.actionCounts()}")
        }
        // Throwing here makes JUnit count the run as failed, so main() exits with code 1.
        if (failed.isNotEmpty()) throw AssertionError("Pasos fallidos: ${failed.joinToString(" ; ")}")
    }

    private fun perform(step: String) {
        // A step with no ':' such as "back" is its own verb and gets an empty arg. "type:Teléfono
        // o correo=955444333" splits at the first '=' into label and value, so any later '=' stays
        // in the value.
        val verb = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "")
        when (verb) {
            "click" -> compose.clickText(arg)
            "type" -> compose.typeInto(arg.substringBefore('='), arg.substringAfter('=', ""))
            "hold" -> compose.holdText(arg.substringBefore('='), arg.substringAfter('=', "").trim().toLong())
            "wait" -> compose.settle(arg.trim().toLong())
            "back" -> compose.pressBack()
            "shot" -> File(arg.trim()).let { compose.saveScreenshot(it); println("   imagen: ${it.absolutePath}") }
            else -> throw IllegalArgumentException("paso desconocido")
        }
    }

    /** Robolectric only records bindings: the media sessions the app declares can be bound, as on a device. */
    private fun bindMediaSessions() {
        // Asks the package manager for the manifest's services that declare the media session
        // interface action.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setPackage(app.packageName)
        app.packageManager.queryIntentServices(bind, 0).forEach { info ->
            val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, info.serviceInfo.name)
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(info.serviceInfo.name) as Class<Service>).create()
            services[info.serviceInfo.name] = service
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, ComponentName(app, info.serviceInfo.name), service.get().onBind(intent)
            )
        }
    }

    /** Robolectric only records started and stopped services: they run here, as on a device. */
    private fun runServices() {
        while (true) {
            // Drains the queue of recorded starts. Each service is created once, then gets
            // onStartCommand with the intent and the next start id.
            val intent = shadowOf(app).nextStartedService ?: break
            // A started intent without an explicit component is skipped, because there is no class
            // to build.
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            service.withIntent(intent).startCommand(0, ++startId)
        }
        while (true) {
            // Stopped services are destroyed and removed, so a later start builds a fresh
            // instance.
            val intent = shadowOf(app).nextStoppedService ?: break
            services.remove(intent.component?.className)?.destroy()
        }
    }

    private fun show(title: String) {
        // Services started by the last step run before the screen is read, so their effects can
        // show in this printout.
        runServices()
        println("== $title ==")
        try {
            compose.screenTexts().forEach { println("   $it") }
        } catch (e: Throwable) {
            println("   (no hay pantalla: ${e.message?.lineSequence()?.firstOrNull()})")
        }
        // If the activity cannot be read at all, the code treats it as finished.
        if (runCatching { compose.activity.isFinishing }.getOrDefault(true)) println("   (la actividad se cerró)")
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }
}
