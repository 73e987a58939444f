/*
 * Exercises the admin dashboard from start to finish. Each test begins logged in as the admin
 * account and then works the drivers tab, the announcement form, channel creation, the shortcuts
 * or logout. Results are checked against the backend rule's stored users and recorded calls.
 * Driver actions target DRV_1 through clickPedros, which picks the second matching button because
 * the drivers list shows its cards in a fixed order.
 */
package com.example.chaskytours

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.settle
import com.example.chaskytours.testing.typeInto
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The admin dashboard against the stand-in, with the admin's logout and radio channels. */
@RunWith(RobolectricTestRunner::class)
class AdminDashboardTest {
    /**
     * As the outer rule, the backend is in place before the activity launches.
     */
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Runs before every test, so each one starts on the admin dashboard.
     */
    @Before fun loginAsAdmin() = compose.loginThroughUi("andestravel")

    private fun openDrivers() {
        compose.clickText("Conductores")
        // Waiting for a driver's name confirms the list has loaded before any card button is
        // clicked.
        compose.waitForText("Pedro Pérez")
    }

    // The stand-in lists ADMIN_1, DRV_1 (Pedro), PAS_1 in that order: index 1 is Pedro's card.
    private fun clickPedros(text: String) {
        compose.onAllNodesWithText(text)[1].performClick()
        compose.settle()
    }

    @Test fun rechargeRejectsBadAmountThenAddsToWallet() {
        openDrivers()
        clickPedros("Recargar")
        // A negative amount must be refused with the validation message, and nothing is added.
        compose.typeInto("Monto (S/)", "-5")
        compose.clickText("RECARGAR")
        compose.waitForText("Ingrese un monto válido mayor a 0.")
        compose.typeInto("Monto (S/)", "49.5")
        compose.clickText("RECARGAR")
        compose.settle(1500)
        // 1300.0 is the balance after adding 49.5, so DRV_1 started at 1250.5. The third argument
        // is the tolerance for comparing doubles.
        assertEquals(1300.0, backend.standIn.user("DRV_1")!!.walletBalance, 0.001)
        // The update call carries the new total as a string, not the 49.5 that was added.
        assertEquals("1300.0", backend.standIn.calls("update_user").last()["wallet_balance"])
    }

    @Test fun changeRoleReachesBackend() {
        openDrivers()
        clickPedros("Cambiar Rol")
        compose.clickText("Conductor Independiente")
        compose.clickText("GUARDAR")
        compose.settle(1500)
        assertEquals(UserRole.INDEPENDENT_DRIVER, backend.standIn.user("DRV_1")!!.role)
    }

    @Test fun registerDriverNeedsNameAndPhone() {
        openDrivers()
        compose.clickText("Registrar")
        // Submitting the form while it is still empty must show the required-fields message first.
        compose.clickText("REGISTRAR")
        compose.waitForText("El nombre y el teléfono son obligatorios.")
        compose.typeInto("Nombre completo", "Luis Gómez")
        compose.typeInto("Teléfono", "911222333")
        compose.typeInto("Placa", "XYZ-789")
        // performScrollToNode fails when no node has the new name, so the scroll that follows is
        // itself the check that the driver was added.
        compose.clickText("REGISTRAR")
        // The new card is last in the lazy list: scroll to it
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Luis Gómez"))
    }

    @Test fun blockClearsWalletAndBlocksRadio() {
        openDrivers()
        clickPedros("Ver Detalles")
        compose.clickText("LIMPIAR & BLOQUEAR DEUDA")
        compose.settle(1500)
        // The block flag is sent as the string "1".
        assertEquals("1", backend.standIn.calls("toggle_driver_radio_block").last()["is_blocked"])
        val pedro = backend.standIn.user("DRV_1")!!
        assertTrue(pedro.isRadioBlocked)
        // A tolerance of zero means the balance must be cleared exactly.
        assertEquals(0.0, pedro.walletBalance, 0.0)
    }

    @Test fun publishesAnnouncement() {
        compose.clickText("Perfil")
        compose.typeInto("Título del anuncio", "Paro de transportistas")
        compose.typeInto("Mensaje del anuncio", "Vías cerradas hasta el mediodía")
        // The type is chosen by clicking its label, and that same label is what arrives as type.
        compose.clickText("WARNING")
        compose.clickText("Publicar Anuncio")
        compose.settle(1000)
        val sent = backend.standIn.calls("set_system_announcement").last()
        assertEquals("Vías cerradas hasta el mediodía", sent["message"])
        assertEquals("WARNING", sent["type"])
    }

    @Test fun createdChannelReachesBackend() {
        compose.clickText("Crear canal")
        compose.typeInto("Nombre del canal", "Central Chalhuanca")
        compose.typeInto("Frecuencia (MHz)", "471.250 MHz")
        compose.typeInto("Contraseña (opcional)", "9999")
        compose.clickText("CREAR")
        compose.settle(1500)
        val sent = backend.standIn.calls("create_radio_group").last()
        assertEquals("Central Chalhuanca", sent["name"])
        assertEquals("9999", sent["password"])
        // At least two fetches shows the channel list was requested again after the channel was
        // created.
        assertTrue(backend.standIn.calls("get_radio_groups").size >= 2)
    }

    @Test fun homeShortcutOpensTripsTab() {
        compose.clickText("Viajes en Curso")
        // Shortcut tests only check that a text belonging to the destination screen appears.
        compose.waitForText("Ver Mapa en Vivo")
    }

    @Test fun viewAsDriverShowsDriverDashboard() {
        compose.clickText("Ver como conductor")
        compose.waitForText("ACCESOS RÁPIDOS")
    }

    @Test fun viewAsPassengerShowsPassengerDashboard() {
        compose.clickText("Ver como pasajero")
        compose.waitForText("SOLICITAR VIAJE COMPLETO")
    }

    @Test fun logoutReturnsToRoleSelection() {
        compose.clickText("Cerrar sesión")
        compose.waitForText("INGRESAR COMO PASAJERO")
    }
}
