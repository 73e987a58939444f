package com.example.chaskytours.testing

import java.util.logging.Level
import java.util.logging.Logger
import org.junit.rules.ExternalResource
import stubs.ChaskyBackendStandIn

/**
 * Points the app at the backend stand-in (stubs/) and gives the test that stand-in.
 *
 * Put it before the activity rule, so the setting is in place before the app's first call:
 * ```
 * @get:Rule(order = 0) val backend = StandInRule()
 * @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
 * ```
 * One stand-in serves every test of the Robolectric sandbox (ChaskyNetworkClient reads
 * chasky.api.url once per sandbox class loader); its state goes back to the seed before each test.
 */
class StandInRule : ExternalResource() {
    val standIn: ChaskyBackendStandIn get() = SharedStandIn.instance

    override fun before() {
        // Reading instance here also starts the server on first use. Because this rule is ordered
        // first, that happens before the activity exists.
        SharedStandIn.instance.reset()
    }
}

internal object SharedStandIn {
    // Held here so java.util.logging keeps the levels: the app logs every HTTP call through okhttp.
    private val quietLoggers = listOf("okhttp3.OkHttpClient", "okhttp3.mockwebserver.MockWebServer")
        .map { Logger.getLogger(it).apply { level = Level.WARNING } }

    val instance: ChaskyBackendStandIn by lazy {
        // start() binds a free port, so the property always carries the port of this run's server.
        ChaskyBackendStandIn().also { System.setProperty("chasky.api.url", it.start()) }
    }
}
