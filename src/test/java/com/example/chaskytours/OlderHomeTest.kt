/*
 * Composes the older HomeScreen inside ChaskyPremiumTheme on a bare ComponentActivity, with a demo
 * UserEntity whose role decides what the screen shows. The driver case uses the compose main clock
 * to pass the delay before an incoming trip, then checks that accepting calls the callback. The
 * admin case checks the dashboard figures. No backend rule is used here.
 */
package com.example.chaskytours

import android.app.Application
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.features.home.presentation.HomeScreen
import com.example.chaskytours.presentation.theme.ChaskyPremiumTheme
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older single-screen home, composed directly since nothing in the app calls it. */
@RunWith(RobolectricTestRunner::class)
class OlderHomeTest {
    // The Maven build merges no test manifest, so the bare host activity is registered here.
    @get:Rule(order = 0) val host = object : ExternalResource() {
        // Registers ComponentActivity so the compose rule at order 1 can launch it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = app.packageName })
        }
    }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The three empty lambdas fill callbacks these tests do not observe; only onAcceptTrip is
     * checked.
     */
    private fun show(role: UserRole, onAcceptTrip: () -> Unit = {}) = compose.setContent {
        ChaskyPremiumTheme { HomeScreen(UserEntity(nombre = "Demo", role = role), {}, {}, {}, onAcceptTrip) }
    }

    @Test fun driverGetsIncomingTripAfterDelay() {
        var accepted = false
        show(UserRole.COMPANY_DRIVER) { accepted = true }
        compose.waitForText("MODO RADIO (48 KM)")
        // Advancing the main clock by 10 000 ms runs the delay without real waiting. The trip card
        // must appear after it.
        compose.mainClock.advanceTimeBy(10_000)
        compose.waitForText("¡NUEVO VIAJE!")
        compose.clickText("ACEPTAR VIAJE")
        assertTrue(accepted)
    }

    @Test fun adminSeesDashboardFigures() {
        show(UserRole.SUPER_ADMIN)
        compose.waitForText("PANEL DE ADMINISTRACIÓN")
        // None of the arguments passed to HomeScreen carries these figures.
        compose.waitForText("S/ 3,450.00")
        compose.waitForText("42")
        compose.waitForText("156")
    }
}
