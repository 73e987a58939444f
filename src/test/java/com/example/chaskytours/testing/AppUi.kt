/*
 * Turns user-level steps into Compose test actions on an AndroidComposeTestRule: click by text,
 * type by label, hold, back, screenshot and login. find() resolves a text to one node by trying
 * matchers from strict to loose, preferring nodes that lie inside their window, and as a last
 * resort it scrolls lazy lists toward the text. waitForText, screenTexts and find share the loose
 * matcher and the onScreen test, so a text that waitForText sees can also be clicked.
 */
package com.example.chaskytours.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

// What a user does on the screen, for the start command and the tests. Robolectric's main looper
// and Compose's test clock only move when told, so every action lets time pass through settle().

/** Lets [ms] milliseconds pass: real time (for the stand-in's answers), the looper and Compose. */
fun AndroidComposeTestRule<*, *>.settle(ms: Long = 300) {
    // Time passes in slices of at most 50 ms, so real time, the Compose clock and the looper
    // advance together. For example, 120 ms runs as 50, 50 and 20. With ms = 0 the loop still runs
    // once, waiting for idle without advancing any clock.
    var left = ms
    do {
        val step = minOf(left, 50L)
        if (step > 0) {
            Thread.sleep(step)
            mainClock.advanceTimeBy(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        }
        try {
            waitForIdle()
        } catch (_: ComposeTimeoutException) {
            // A screen that never stops animating is still usable.
        }
        left -= step
    } while (left > 0)
}

/** Lets time pass until [text] shows (in a text or an icon description). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMs: Long = 10_000) {
    var waited = 0L
    // Matching is by substring and ignores case. With atLeastOneRootRequired = false, an empty
    // screen counts as "not yet" instead of throwing.
    while (onAllNodes(loose(text)).fetchSemanticsNodes(atLeastOneRootRequired = false).isEmpty()) {
        // The timeout is checked before each 100 ms settle, so the default 10 000 ms allows 100
        // rounds.
        if (waited >= timeoutMs) throw AssertionError("\"$text\" no apareció en $timeoutMs ms")
        settle(100)
        waited += 100
    }
}

/** Clicks what shows [text]: exact text or icon description first, then part of a text. */
fun AndroidComposeTestRule<*, *>.clickText(text: String) {
    // With kindRequired = false, a plain text inside a clickable row can match. performClick taps
    // the centre of the node, so the tap still reaches the row.
    find(text, hasClickAction(), kindRequired = false).also { scrollIntoView(it) }.performClick()
    settle()
}

// performScrollTo moves only the nearest scrolling parent: a list inside a scrolling screen (the
// radio's voice history) is then brought into view too, as a user scrolls to it.
private fun AndroidComposeTestRule<*, *>.scrollIntoView(node: SemanticsNodeInteraction) {
    // This throws when no ancestor can scroll, and the error is ignored.
    runCatching { node.performScrollTo() }
    // Walks the ancestors nearest first, and scrolls each one that supports ScrollBy into view
    // inside its own parents.
    generateSequence(node.fetchSemanticsNode().parent) { it.parent }
        .filter { SemanticsActions.ScrollBy in it.config }
        .forEach { list -> runCatching { onNode(SemanticsMatcher("lista ${list.id}") { it.id == list.id }).performScrollTo() } }
}

/** Puts [value] into the text field labelled [label] (its label or placeholder). */
fun AndroidComposeTestRule<*, *>.typeInto(label: String, value: String) {
    // Only nodes that accept text are considered. performTextReplacement replaces the whole
    // content, so a field that was already filled ends up holding exactly the given value.
    find(label, hasSetTextAction(), kindRequired = true).apply { runCatching { performScrollTo() } }
        .performTextReplacement(value)
    settle()
}

/** Presses on [text], holds it [ms] milliseconds and releases (push-to-talk). */
fun AndroidComposeTestRule<*, *>.holdText(text: String, ms: Long) {
    val node = find(text, hasClickAction(), kindRequired = false)
    // The pressed button may change (e.g. to TRANSMITIENDO): release through its window's root.
    var root = node.fetchSemanticsNode()
    while (root.parent != null) root = root.parent!!
    val rootId = root.id
    // up() is given no position, so it releases where the pointer went down, at the centre of the
    // pressed node.
    node.performTouchInput { down(center) }
    settle(ms)
    onNode(SemanticsMatcher("raíz $rootId") { it.id == rootId }).performTouchInput { up() }
    settle()
}

/** The system back button (closes an open dialog first, as on a device). */
fun AndroidComposeTestRule<*, *>.pressBack() {
    // This variant does not throw when back closes the last activity, so show() can then report
    // that the activity closed.
    Espresso.pressBackUnconditionally()
    settle()
}

/**
 * The texts on the screen in tree order: "[...]" is a field's value, "(icono: ...)" an icon's
 * description. Nodes placed outside their window (a closed drawer, content scrolled away) are left out.
 */
fun AndroidComposeTestRule<*, *>.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher("cualquier nodo") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false)
        .filter { onScreen(it) }
        .flatMap { node ->
            val c = node.config
            // For each node, the texts come first, then the descriptions, then a non-empty field
            // value. The unmerged tree gives each child node its own entry instead of a parent's
            // merged copy.
            c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                c.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "(icono: $it)" } +
                listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() }?.let { "[$it]" })
        }
        .filter { it.isNotBlank() }

/** Saves a PNG of the activity's window (dialogs are windows of their own and do not show). */
fun AndroidComposeTestRule<*, *>.saveScreenshot(file: File) {
    // Drawing runs on the UI thread at the decor view's current size. Missing parent folders of
    // the file are created first.
    runOnUiThread {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * From role selection (waits for it past the splash) through the login form: the seeded users are
 * passenger 955444333, driver 900111222 and admin andestravel, all with password 123456.
 */
fun AndroidComposeTestRule<*, *>.loginThroughUi(phone: String, password: String = "123456", asDriver: Boolean = false) {
    val entry = if (asDriver) "INGRESAR COMO CONDUCTOR" else "INGRESAR COMO PASAJERO"
    waitForText(entry)
    clickText(entry)
    typeInto("Teléfono o correo", phone)
    typeInto("Contraseña", password)
    clickText("INICIAR SESIÓN")
    settle(1000)
}

/**
 * A node counts as on screen when its window bounds overlap those of its tree root. A closed
 * drawer placed outside the window therefore drops out.
 */
private fun onScreen(node: SemanticsNode): Boolean {
    var root = node
    while (root.parent != null) root = root.parent!!
    return node.boundsInWindow.overlaps(root.boundsInWindow)
}

private fun exact(text: String) = hasText(text) or hasContentDescription(text)

private fun loose(text: String) =
    hasText(text, substring = true, ignoreCase = true) or hasContentDescription(text, substring = true, ignoreCase = true)

private fun AndroidComposeTestRule<*, *>.find(text: String, kind: SemanticsMatcher, kindRequired: Boolean): SemanticsNodeInteraction {
    val matchers = if (kindRequired) {
        listOf(exact(text) and kind, loose(text) and kind)
    } else {
        // For clicks the order is: exact text that is clickable, exact text of any kind, then the
        // same two by substring. "ACEPTAR" therefore prefers a button labelled exactly that over a
        // text that only contains it.
        listOf(exact(text) and kind, exact(text), loose(text) and kind, loose(text))
    }
    // The first match on screen, else the first match (it may still scroll into view).
    fun first(): SemanticsNodeInteraction? = matchers.firstNotNullOfOrNull { m ->
        val nodes = onAllNodes(m).fetchSemanticsNodes(atLeastOneRootRequired = false)
        // indexOfFirst gives -1 when no match is on screen, and coerceAtLeast(0) then falls back
        // to the first match. The list is queried again because fetched nodes cannot be clicked.
        if (nodes.isEmpty()) null else onAllNodes(m)[nodes.indexOfFirst { onScreen(it) }.coerceAtLeast(0)]
    }
    first()?.let { return it }
    // Items of a lazy list far from view are not composed yet: scroll each list towards the text.
    val lists = onAllNodes(hasScrollToNodeAction())
    // Each list that can scroll to a node is scrolled toward the text in turn. A failed scroll is
    // ignored, and all the matchers are tried again after each list.
    repeat(lists.fetchSemanticsNodes(atLeastOneRootRequired = false).size) { i ->
        runCatching { lists[i].performScrollToNode(loose(text)) }
        first()?.let { return it }
    }
    throw AssertionError("No hay nada con \"$text\" en pantalla")
}
