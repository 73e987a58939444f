/*
 * Drives MainActivity through the UI as a passenger and as a driver, each from login to logout.
 * The tests check both screen text and what reached the StandInRule backend. The passenger path
 * hires from Tours, opens the chat, edits the profile name and finds it in the drawer menu. The
 * driver path hands a trip request straight to tripViewModel, bids a fare, and checks the stored
 * offer and the location update the backend recorded.
 */
package com.example.chaskytours

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.typeInto
import com.example.chaskytours.testing.waitForText
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Passenger and driver dashboards, each left by logout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi") // a phone's height: the drawer's logout item sits at its bottom
class DashboardsTest {
    /**
     * The backend rule is outer to the compose rule, so it is in place before MainActivity starts.
     */
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun passengerHiresDriverEditsProfileAndLogsOut() {
        compose.loginThroughUi("955444333")
        compose.waitForText("Hola, María López")
        compose.clickText("Tours")
        compose.waitForText("Contratar")
        compose.clickText("Contratar")
        compose.waitForText("MI VIAJE ACTIVO")
        compose.waitForText("Pedro Pérez")
        compose.clickText("Chatear con el conductor")
        // The chat button starts an activity whose data URL must begin with the expected chat
        // prefix. The URL is also the assertion message, so a failure shows it.
        val chat = shadowOf(compose.activity).nextStartedActivity.dataString!!
        assertTrue(chat, chat.startsWith("https://wa.me/51900111222?text="))
        compose.waitForText("Estado: Conductor en camino") // the trip stays on its tab
        compose.clickText("Perfil")
        compose.typeInto("Nombre", "Lucía Test")
        compose.clickText("GUARDAR CAMBIOS")
        compose.clickText("Buscar")
        compose.clickText("Menú")
        // The drawer shows the saved name upper-cased, so the edit is checked from the menu rather
        // than from the profile tab.
        compose.waitForText("LUCÍA TEST")
        compose.clickText("Cerrar Sesión")
        compose.waitForText("INGRESAR COMO PASAJERO")
    }

    @Test fun driverOffersFareOnRadarSendsGpsAndLogsOut() {
        compose.loginThroughUi("900111222", asDriver = true)
        compose.waitForText("EN LÍNEA")
        // The trip is given to the activity's tripViewModel directly, on the UI thread, instead of
        // arriving from the backend. The radar then shows its passenger.
        compose.runOnUiThread {
            compose.activity.tripViewModel.startRequest(
                Trip(id = "T-9", passengerId = "PAS_1", passengerName = "María López", passengerDni = "44444444",
                    pickupLocation = LatLng(-13.63, -72.88), destinationLocation = LatLng(-13.52, -71.98))
            )
        }
        compose.waitForText("Pasajero: María López")
        compose.typeInto("Tu tarifa (S/)", "12")
        // The button label carries the typed fare, so typing 12 makes it read S/ 12.
        compose.clickText("OFERTAR S/ 12 AL PASAJERO 🚖")
        compose.waitForText("¡Oferta enviada!")
        // single() demands exactly one offer on the active trip: DRV_1, the logged-in driver,
        // bidding 12.0, the typed fare.
        val bid = compose.activity.tripViewModel.activeTrip.value!!.driverOffers.single()
        assertEquals("DRV_1" to 12.0, bid.driverId to bid.offeredPrice)
        // By this point the backend has recorded at least one update_driver_location call for the
        // logged-in driver.
        assertTrue(backend.standIn.calls("update_driver_location").any { it["driver_id"] == "DRV_1" })
        // History is reached twice: once from the offer confirmation, and once from the Historial
        // tab after returning to Radar.
        compose.clickText("Ir a historial")
        compose.waitForText("HISTORIAL DE CARRERAS")
        compose.clickText("Radar")
        compose.clickText("Historial")
        compose.waitForText("HISTORIAL DE CARRERAS")
        compose.clickText("Perfil")
        compose.clickText("SALIR DE LA CUENTA")
        compose.waitForText("INGRESAR COMO CONDUCTOR")
    }
}
