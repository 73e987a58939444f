/*
 * Drives the app's account flows through the Compose UI under Robolectric, checking both what the
 * screen shows and what reached the backend rule. It covers passenger and driver login, a refused
 * password, an empty login form, driver and passenger registration, sharing a receipt from the
 * trip history, and the driver profile. The backend rule is ordered outside the activity rule, so
 * it is ready before MainActivity starts. Checks on requests read backend.standIn.calls by action
 * name, taking the last call when there were several.
 */
package com.example.chaskytours

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.typeInto
import com.example.chaskytours.testing.waitForText
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Login, registration, history with receipt and profile. */
@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so the drawer's bottom item (Cerrar Sesión) lies inside the window.
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AccountsTest {
    /**
     * order 0 makes this the outer rule: it is set up before the activity rule and torn down after
     * it.
     */
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the session the activity saved in its preferences, so null means no login was stored.
     */
    private fun savedUser() = compose.activity.userPreferences.getSavedUser()

    @Test fun passengerThenDriverLogInToTheirDashboards() {
        compose.loginThroughUi("955444333")
        compose.waitForText("Hola, María López")
        // The test waits for the dashboard greeting first, so the saved user is read after login
        // has finished.
        assertEquals("PAS_1", savedUser()?.id)
        compose.clickText("Menú")
        compose.clickText("Cerrar Sesión")
        // The earlier login's success must not carry over to the next login screen.
        compose.loginThroughUi("900111222", asDriver = true)
        compose.waitForText("EN LÍNEA")
        assertEquals(UserRole.COMPANY_DRIVER, savedUser()?.role)
        // The last login call belongs to the second login, so its phone shows the driver number
        // was sent rather than the passenger's.
        assertEquals("900111222", backend.standIn.calls("login").last()["phone"])
    }

    @Test fun wrongPasswordIsRefusedAndKeptOutOfTheLog() {
        // The app's HTTP log (okhttp, through java.util.logging) is read here, at every level.
        val okhttpLog = Logger.getLogger("okhttp3.OkHttpClient")
        val logged = mutableListOf<String>()
        val reader = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // The original level is kept so the finally block can restore it, leaving the shared
        // logger unchanged for later tests.
        val level = okhttpLog.level
        okhttpLog.level = Level.ALL
        okhttpLog.addHandler(reader)
        try {
            compose.loginThroughUi("955444333", password = "clave-equivocada")
            compose.waitForText("Credenciales o usuario no encontrado")
            assertNull(savedUser())
            // Both checks are needed. This one proves the request was logged at all, so the next
            // one is not passing on an empty log.
            assertTrue(logged.any { "api.php" in it })
            assertFalse(logged.any { "clave-equivocada" in it })
        } finally {
            okhttpLog.removeHandler(reader)
            okhttpLog.level = level
        }
    }

    @Test fun emptyFieldShowsError() {
        compose.waitForText("INGRESAR COMO PASAJERO")
        compose.clickText("INGRESAR COMO PASAJERO")
        compose.clickText("INICIAR SESIÓN")
        compose.waitForText("Credenciales o usuario no encontrado")
        // An empty list of login calls shows the empty form was refused before any request was
        // made.
        assertTrue(backend.standIn.calls("login").isEmpty())
    }

    @Test fun driverRegistersWithChannelAndReturnsToLogin() {
        compose.waitForText("Registrarme como conductor")
        compose.clickText("Registrarme como conductor")
        compose.typeInto("Nombre completo", "Rosa Huamán")
        compose.typeInto("Teléfono", "911000222")
        compose.typeInto("Contraseña", "clave1")
        compose.typeInto("Placa del vehículo", "APU-777")
        compose.typeInto("Modelo del vehículo", "Kia Rio")
        // Picking the channel by its label must produce channel id G2 in the radio access request
        // checked below.
        compose.clickText("Central Andahuaylas & Pacucha")
        compose.clickText("CREAR CUENTA")
        compose.waitForText("ACCESO CONDUCTOR")
        val user = backend.standIn.user("911000222")!!
        // Comparing pairs checks role and plate in one assertion and reports both if either
        // differs.
        assertEquals(UserRole.COMPANY_DRIVER to "APU-777", user.role to user.vehiclePlate)
        val request = backend.standIn.calls("request_radio_access").last()
        assertEquals(user.id to "G2", request["driver_id"] to request["channel_id"])
    }

    @Test fun registeringUsedPhoneShowsBackendMessage() {
        compose.waitForText("Registrarme como pasajero")
        compose.clickText("Registrarme como pasajero")
        compose.typeInto("Nombre completo", "Otra María")
        compose.typeInto("Teléfono", "955444333")
        compose.typeInto("Contraseña", "clave1")
        compose.clickText("CREAR CUENTA")
        // The backend's own message is shown, and the next wait confirms the registration screen
        // stays open.
        compose.waitForText("El teléfono 955444333 ya está registrado.")
        compose.waitForText("REGISTRO DE PASAJERO")
    }

    @Test fun historyOpensReceiptAndSharesItByWhatsApp() {
        compose.loginThroughUi("955444333")
        compose.clickText("Favoritos")
        compose.clickText("Ver historial completo")
        compose.waitForText("HISTORIAL DE VIAJES")
        compose.clickText("Hotel Hilton ➔ Ollantaytambo")
        compose.waitForText("COMPROBANTE DE VIAJE")
        compose.waitForText("TICKET N°: CHK-T2")
        compose.clickText("ENVIAR POR WHATSAPP")
        // Robolectric records started activities on the application's shadow, and
        // nextStartedActivity returns the intent the share button fired.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The data string is also the failure message, so a wrong link is printed when the check
        // fails.
        assertTrue(intent.dataString!!, intent.dataString!!.startsWith("https://wa.me/7555?text="))
    }

    @Test fun driverProfileShowsUserAndStats() {
        compose.loginThroughUi("900111222", asDriver = true)
        compose.clickText("Menú")
        compose.clickText("Mi perfil")
        compose.waitForText("MI PERFIL")
        compose.waitForText("conductor@andestravel.example")
        compose.waitForText("ABC-123")
        compose.waitForText("ESTADÍSTICAS DEL CONDUCTOR")
        // The profile must show the driver's contact, plate and statistics block together with the
        // trip count.
        compose.waitForText("156")
    }
}
