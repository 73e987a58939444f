/*
 * Starts MainActivity with a driver session already saved through UserPreferencesManager, so the
 * app opens on the driver's home without a login. Radio service intents are read from
 * Robolectric's record of started services. Each read drains that record, so a test reads once to
 * clear it and then sees only the intents sent afterwards. The tests cover the radio start on
 * relaunch, its restart when connectivity returns and its stop on logout.
 */
package com.example.chaskytours

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.UserPreferencesManager
import com.example.chaskytours.features.radio.presentation.ChaskyRadioForegroundService
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.waitForText
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A saved driver session is restored on relaunch; logout clears it. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The DRV_1 user from MockDatabase.testUsers; first throws if it is absent.
     */
    private val driver = MockDatabase.testUsers.first { it.id == "DRV_1" }

    @get:Rule(order = 0) val backend = StandInRule()
    // The session is saved before the activity starts, as a previous run left it.
    @get:Rule(order = 1) val savedSession = object : ExternalResource() {
        // At order 1 this runs after the backend rule is in place and before the compose rule
        // launches MainActivity.
        override fun before() = UserPreferencesManager(app).saveUserSession(driver)
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Drains the started-service record and keeps only the intents for the radio service, in the
     * order they were sent.
     */
    private fun radioIntents(): List<Intent> {
        val shadow = shadowOf(app)
        return generateSequence { shadow.nextStartedService }
            .filter { it.component?.className == ChaskyRadioForegroundService::class.java.name }.toList()
    }

    @Test
    fun relaunchWithSavedDriverOpensHomeAndStartsRadio() {
        compose.settle()
        compose.waitForText("Cerrar Sesión")
        // The last start intent must name DRV_1 as its user.
        val start = radioIntents().last { it.action == ChaskyRadioForegroundService.ACTION_START }
        assertEquals("DRV_1", start.getStringExtra(ChaskyRadioForegroundService.EXTRA_USER_ID))
    }

    @Test
    fun networkBackRestartsDriverRadio() {
        compose.settle(1000)
        // Clears the earlier intents so only those caused by the broadcasts are counted.
        radioIntents()
        @Suppress("DEPRECATION")
        val lost = Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
        // A broadcast reporting no connectivity must start no radio service.
        app.sendBroadcast(lost)
        compose.settle()
        assertEquals(emptyList<Intent>(), radioIntents())
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        compose.settle()
        assertEquals(ChaskyRadioForegroundService.ACTION_START, radioIntents().single().action)
    }

    @Test
    fun logoutClearsSessionAndStopsRadio() {
        compose.settle()
        // Clears the start intents of the relaunch so the stop intent is the last one read.
        radioIntents()
        compose.clickText("Cerrar Sesión")
        // Logout clears both a fresh preferences reader and the activity's own, and the radio
        // service gets a stop intent.
        assertFalse(UserPreferencesManager(app).isLoggedIn())
        assertNull(compose.activity.userPreferences.getSavedUser())
        assertEquals(ChaskyRadioForegroundService.ACTION_STOP, radioIntents().last().action)
        // After 3500 ms the role screen shows the driver entry.
        compose.settle(3500)
        compose.waitForText("INGRESAR COMO CONDUCTOR")
    }
}
