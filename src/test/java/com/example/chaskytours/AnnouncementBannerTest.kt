/*
 * Checks how a published announcement appears on the passenger dashboard. publish stores the
 * announcement directly in the backend rule before logging in, so the dashboard finds it on its
 * first load. The tests then read the type badge, compare the message's height collapsed and
 * expanded, dismiss the banner, and follow an update link.
 */
package com.example.chaskytours

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.chaskytours.testing.StandInRule
import com.example.chaskytours.testing.clickText
import com.example.chaskytours.testing.loginThroughUi
import com.example.chaskytours.testing.screenTexts
import com.example.chaskytours.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A published announcement shows on the dashboard in its type's style, expands and dismisses. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so a collapsed message wraps to two lines
class AnnouncementBannerTest {
    @get:Rule(order = 0) val backend = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun publish(type: String, message: String) {
        backend.standIn.act("set_system_announcement", mapOf("title" to "Aviso de prueba", "message" to message, "type" to type))
        compose.loginThroughUi("955444333")
        compose.waitForText("Aviso de prueba")
    }

    @Test fun warningBannerExpandsAndDismisses() {
        // Repeating the sentence five times makes the message long enough to be cut off when
        // collapsed; trim drops the trailing space.
        val message = "Cierre de la vía Abancay - Cusco por obras en el puente. ".repeat(5).trim()
        publish("WARNING", message)
        assertTrue(compose.screenTexts().contains("ADVERTENCIA"))
        // useUnmergedTree reaches the message's own text node instead of a merged parent, so the
        // height measured is the text's.
        fun height() = compose.onNodeWithText(message, useUnmergedTree = true).fetchSemanticsNode().size.height
        val collapsed = height()
        compose.clickText("Aviso de prueba")
        // The assertion message puts both heights in the failure output.
        assertTrue("alto $collapsed -> ${height()}", height() > collapsed)
        compose.clickText("Cerrar comunicado")
        assertFalse(compose.screenTexts().contains("Aviso de prueba"))
    }

    @Test fun updateBannerLinkOpensApk() {
        publish("UPDATE", "Nueva versión disponible.")
        assertTrue(compose.screenTexts().contains("ACTUALIZACIÓN"))
        compose.clickText("Descargar versión 2.4.0")
        // This link is started from the activity, so the activity's shadow is the one that records
        // the intent.
        val view = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://downloads.example/App.apk", view.data.toString())
    }
}
