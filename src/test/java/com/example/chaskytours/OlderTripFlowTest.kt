/*
 * Drives the older TripViewModel with TripMapScreen on a bare ComponentActivity. The screen
 * receives the view model's tripState and its step methods as callbacks, while the test calls
 * requestTrip, acceptFare and resetTrip directly on the UI thread. The first test walks the states
 * from request and fare proposal through pickup, boarding and arrival to AwaitingRating. The
 * second checks that a reset during the search is not overwritten when the search's delay ends.
 */
package com.example.chaskytours

import android.app.Application
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.features.trip.presentation.TripMapScreen
import com.example.chaskytours.features.trip.presentation.TripState
import com.example.chaskytours.features.trip.presentation.TripViewModel
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older trip map flow (features.trip), composed directly since nothing in the app calls it. */
@RunWith(RobolectricTestRunner::class)
class OlderTripFlowTest {
    // The Maven build merges no test manifest, so the bare host activity is registered here.
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        // Registers ComponentActivity so the compose rule at order 1 can launch it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = app.packageName })
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun requestProposeAcceptAndDriveToDestination() {
        val vm = TripViewModel()
        compose.setContent {
            val state by vm.tripState.collectAsState()
            TripMapScreen("María", "Sacsayhuamán", state, vm::notifyArrivedAtPickUp, vm::startTripToDestination, vm::notifyArrivedAtDestination, vm::goToRating)
        }
        // touristPlaces[2] is the destination, and its name must come back on the proposed trip.
        compose.runOnUiThread { vm.requestTrip("María", MockDatabase.touristPlaces[2]) }
        // Settling 2500 ms lets the search finish. The state must then be FareProposed, or the
        // cast throws.
        compose.settle(2500)
        val proposed = vm.tripState.value as TripState.FareProposed
        // The 0.0 delta demands exactly 25.0.
        assertEquals(25.0, proposed.proposedFare, 0.0)
        assertEquals("Sacsayhuamán", proposed.trip.destination)

        // acceptFare takes the proposed trip, after which the screen offers the pickup step.
        compose.runOnUiThread { vm.acceptFare(proposed.trip) }
        compose.waitForText("Llegué al punto de recogida")
        // Each button calls the view model method wired to it in setContent, so these clicks move
        // the state one step at a time until ArrivedAtDestination and then AwaitingRating.
        compose.clickText("Llegué al punto de recogida")
        compose.clickText("Pasajero a bordo")
        compose.clickText("Llegué al destino")
        assertTrue(vm.tripState.value is TripState.ArrivedAtDestination)
        compose.clickText("Finalizar viaje")
        assertTrue(vm.tripState.value is TripState.AwaitingRating)
    }

    @Test
    fun tripCancelledWhileSearchingStaysCancelled() {
        val vm = TripViewModel()
        // An empty composition is enough because this test reads only the view model's state.
        compose.setContent {}
        compose.runOnUiThread { vm.requestTrip("María", MockDatabase.touristPlaces[2]) }
        // The reset comes 500 ms into the search, well before the 2500 ms that produced a proposal
        // in the other test.
        compose.settle(500)
        compose.runOnUiThread { vm.resetTrip() }
        // Waiting past that point checks that the pending search does not bring the state back
        // from Idle.
        compose.settle(2500)
        assertEquals(TripState.Idle, vm.tripState.value)
    }
}
