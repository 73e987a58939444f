/*
 * Covers the admin fleet map in two ways. The first goes through MainActivity after an admin
 * login. The second composes HomeScreenPaddedContent on a bare ComponentActivity with a
 * HomeViewModel and hand-made state. Both read active drivers from the StandInRule backend. The
 * second seeds a driver location with act and then sets the selected-driver holder directly, as a
 * marker tap would. The radio binding in the first test is set up before login, so it is ready
 * whenever the map binds.
 */
package com.example.chaskytours

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.data.remote.DriverLocationItem
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.features.home.HomeScreenPaddedContent
import com.example.chaskytours.presentation.features.home.HomeUIState
import com.example.chaskytours.presentation.features.home.HomeViewModel
import com.example.chaskytours.presentation.features.radio.RadioService
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.screenTexts
import com.example.chaskytours.testing.waitForText
import com.google.maps.android.compose.CameraPositionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The fleet map lists the stand-in's active drivers. */
@RunWith(RobolectricTestRunner::class)
class FleetMapTest {
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun adminSeesActiveDriversOnFleetMap() {
        // Robolectric binds no service by itself: the map's RadioViewModel gets RadioService's binder.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The intent uses the MediaSessionService action, matching what a media controller sends
        // to connect, so Robolectric hands back the binder registered for it.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, RadioService::class.java.name)
        val radio = Robolectric.buildService(RadioService::class.java).create()
        // The binder comes from a created RadioService, so the map's controller connects to a
        // working session inside the sandbox.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, RadioService::class.java), radio.get().onBind(bind))
        compose.loginThroughUi("andestravel")
        compose.clickText("Mapa de Flota")
        // The count text comes from the backend's active drivers. The radio card must show it is
        // off.
        compose.waitForText("1 CONDUCTORES ACTIVOS")
        compose.waitForText("RADIO OFF")
        radio.destroy() // frees its media session for the next test of the sandbox
    }
}

/** A driver selected on the map (what its marker's tap sets) shows its card; close clears it. */
@RunWith(RobolectricTestRunner::class)
class FleetMapDriverCardTest {
    @get:Rule(order = 0) val backend = StandInRule()
    // The Maven build merges no test manifest, so the bare host activity is registered here.
    @get:Rule(order = 1) val host = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // Adds ComponentActivity to the package manager. This rule runs at order 1, before the
            // compose rule at order 2 launches that activity.
            shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = app.packageName })
        }
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<ComponentActivity>()

    @Test fun selectedDriverShowsCardWithCallAndClose() {
        // Seeds one location for DRV_1 before the view model is made, so its read of active
        // drivers includes it. Latitude and longitude are sent as strings.
        backend.standIn.act("update_driver_location", mapOf("driver_id" to "DRV_1", "lat" to "-13.634", "lng" to "-72.882"))
        val viewModel = HomeViewModel()
        val selected = mutableStateOf<DriverLocationItem?>(null)
        // HomeScreenPaddedContent returns a content lambda that takes padding, and calling it with
        // empty PaddingValues draws the body alone. The arguments are a fresh camera, no trip, the
        // boolean true, the drivers flow as state, the test's selection holder and a fixed map
        // point.
        compose.setContent {
            HomeScreenPaddedContent(
                CameraPositionState(), null, true, viewModel.activeDrivers.collectAsState(), rememberCoroutineScope(),
                selected, mutableStateOf(AbancayPoints.plazaDeArmas), {}, {}, viewModel, compose.activity, {}
            )(PaddingValues())
        }
        compose.waitForText("1 CONDUCTORES ACTIVOS")
        // Setting the holder stands for a marker tap. The driver is found by the seeded latitude
        // -13.634, and single() fails if none or several match.
        selected.value = viewModel.activeDrivers.value.single { it.lat == -13.634 }
        compose.waitForText("Pedro")
        compose.clickText("Llamar")
        // Llamar starts a dial intent, not a call, with the driver's number as a tel URI.
        val dial = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:900111222", dial.data.toString())
        // Closing must clear the same holder the test passed in, and the call button must leave
        // the screen.
        compose.clickText("Cerrar")
        assertEquals(null, selected.value)
        assertFalse(compose.screenTexts().contains("Llamar"))
    }

    @Test fun dispatchCardFinishesTripUnderWay() {
        val viewModel = HomeViewModel()
        // simulateIncomingTrip runs before composing, so the request card shows at once and
        // uiState is already OnTrip.
        viewModel.simulateIncomingTrip()
        // The trip is passed already IN_PROGRESS, with pickup and destination at the same point,
        // so the dispatch card offers to finish it.
        val trip = Trip(id = "T-5", passengerId = "PAS_1", passengerName = "María López", passengerDni = "44444444",
            pickupLocation = AbancayPoints.plazaDeArmas, destinationLocation = AbancayPoints.plazaDeArmas, status = TripStatus.IN_PROGRESS)
        compose.setContent {
            HomeScreenPaddedContent(
                CameraPositionState(), trip, true, viewModel.activeDrivers.collectAsState(), rememberCoroutineScope(),
                mutableStateOf(null), mutableStateOf(AbancayPoints.plazaDeArmas), {}, {}, viewModel, compose.activity, {}
            )(PaddingValues())
        }
        compose.waitForText("NUEVA SOLICITUD VIP")
        assertTrue(viewModel.uiState.value is HomeUIState.OnTrip)
        compose.clickText("FINALIZAR VIAJE")
        // Finishing the trip returns the view model's uiState to Idle.
        assertEquals(HomeUIState.Idle, viewModel.uiState.value)
    }
}
