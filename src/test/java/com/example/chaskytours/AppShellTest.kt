/*
 * Launches MainActivity under Robolectric with the StandInRule backend and checks the start
 * sequence. The activity asks for its permissions on start, shows the splash text first, and shows
 * role selection once the clock passes the splash. The shows helper reads every root without
 * failing when none exists, so it can assert that text is absent as well as present.
 */
package com.example.chaskytours

import android.Manifest
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start -> permission request -> splash -> role selection. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * Order 0 makes this rule outer to the compose rule, so it is set up before the activity
     * launches and torn down after it.
     */
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun shows(text: String) =
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()

    @Test
    fun startShowsSplashThenRoleSelection() {
        compose.settle()
        // Reads the permissions of the last request the activity made. Both must be in that same
        // request.
        val asked = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions
        assertTrue(Manifest.permission.RECORD_AUDIO in asked && Manifest.permission.ACCESS_FINE_LOCATION in asked)

        assertTrue(shows("EXCELLENCE IN MOTION"))
        assertEquals(false, shows("INGRESAR COMO PASAJERO"))

        // Settling 3500 ms moves past the splash. Role selection must then appear and the splash
        // text must be gone.
        compose.settle(3500)
        compose.waitForText("INGRESAR COMO PASAJERO")
        assertEquals(false, shows("EXCELLENCE IN MOTION"))
    }
}
