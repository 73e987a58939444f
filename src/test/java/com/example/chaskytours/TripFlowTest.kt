package com.example.chaskytours

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.pressBack
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.typeInto
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Request, driver bids, cheapest flagged, accept, tracking to destination, rating. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi") // a phone-sized screen, so the drawer's logout item is on it
class TripFlowTest {
    @get:Rule(order = 0)
    val backend = StandInRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun requestBidAcceptTrackAndRate() {
        compose.loginThroughUi("955444333")
        compose.clickText("SOLICITAR VIAJE COMPLETO")
        compose.typeInto("Nombre del pasajero", "María Q")
        compose.clickText("Yape / Plin")
        compose.clickText("SOLICITAR VIAJE")
        compose.waitForText("Esperando ofertas de conductores...")
        // single() fails on zero or several logged calls, so this also checks that the trip
        // request was sent exactly once. Form values come back as the strings that were posted.
        val request = backend.standIn.calls("request_trip").single()
        assertEquals("María Q", request["passenger_name"])
        assertEquals("Yape / Plin", request["payment_method"])

        // Second login in the same session: the driver sees the request on the radar and bids.
        compose.pressBack()
        compose.clickText("Menú")
        compose.clickText("Cerrar Sesión")
        compose.loginThroughUi("900111222", asDriver = true)
        compose.waitForText("NUEVA SOLICITUD DE VIAJE")
        compose.typeInto("Tu tarifa (S/)", "18")
        compose.clickText("OFERTAR")
        // A second driver underbids through the same view-model call the driver dashboard makes.
        compose.runOnUiThread { compose.activity.tripViewModel.driverOffersFare(15.0, UserEntity(id = "DRV_2", nombre = "Luis Quispe")) }
        compose.clickText("Menú")
        compose.clickText("Cerrar Sesión")

        compose.loginThroughUi("955444333")
        compose.clickText("SOLICITAR VIAJE COMPLETO")
        // The passenger reopens the trip screen and waits for it to list both bids.
        compose.waitForText("Ofertas recibidas (2)")
        // Only the S/ 15 card (listed second) carries the flag.
        val flagTop = compose.onNodeWithText("MEJOR PRECIO").fetchSemanticsNode().boundsInRoot.top
        assertTrue(flagTop > compose.onNodeWithText("S/ 18.0").fetchSemanticsNode().boundsInRoot.top)
        // Index 1 is the second clickable ACEPTAR, the S/ 15 offer. The waits below confirm that
        // choice through the driver's name and the fare.
        compose.onAllNodes(hasText("ACEPTAR") and hasClickAction())[1].performClick()
        compose.waitForText("SEGUIMIENTO DEL VIAJE")
        compose.waitForText("Conductor: Luis Quispe")
        compose.waitForText("Tarifa: S/ 15.0 • Yape / Plin")

        // These buttons move the trip through its stages in order. Each clickText settles, so the
        // next button has time to appear before it is looked up.
        compose.clickText("LLEGUÉ AL PUNTO DE PARTIDA")
        compose.clickText("INICIAR RECORRIDO")
        compose.clickText("LLEGUÉ AL DESTINO")
        compose.clickText("FINALIZAR VIAJE")
        compose.clickText("4 estrellas")
        compose.clickText("ENVIAR CALIFICACIÓN")
        compose.settle(1500)
        assertEquals("4", backend.standIn.calls("complete_trip").single()["rating"])
        // After the rating is sent, the view-model holds no active trip, and the passenger is back
        // on the home greeting.
        assertNull(compose.activity.tripViewModel.activeTrip.value)
        compose.waitForText("Hola, María López")
    }
}
