/*
 * Builds the four role-selection callbacks and hands them to RoleSelectionScreen. Each callback
 * navigates to a login or register route whose last segment is the role. The callbacks hold only
 * navController, so each is cached in a remember group and reused across recompositions. The role
 * strings chosen here are the values LoginRoute and the register destination later read from the
 * "role" argument.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.features.selection.presentation.RoleSelectionScreen

/**
 * Role selection destination. Each of its four actions is a navigation to a fixed route.
 */
internal class RoleSelectionRoute(
    private val navController: NavHostController,
) {
    /**
     * Neither parameter is read; nothing from the back stack entry affects this screen.
     */
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      it: NavBackStackEntry,
    ) {
        val composer = currentComposer
        // These markers only tag the group for tooling and tracing; rendering does not depend on
        // them.
        sourceInformation(composer,"C128@6315L44,129@6410L45,130@6512L47,131@6613L48,127@6242L445:MainActivity.kt#tc0gu3");
        if (isTraceInProgress()) {
            traceEventStart(-1809879691,0,-1,"com.example.chaskytours.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:127)");
        }
        // There are four remember groups, each keyed only on navController. The callbacks survive
        // recomposition and are recreated only when a different controller instance is passed.
        composer.startReplaceGroup(-1825494785);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        // Composer.Empty on the first pass forces creation even when the controller is unchanged.
        val passengerLoginChanged = composer.changedInstance(navController);
        val passengerLoginRemembered = composer.rememberedValue();
        // Example: first composition finds Composer.Empty, builds the lambda and stores it. A
        // later recomposition with the same controller reads it back and casts it to () -> Unit.
        val onPassengerLogin = if (passengerLoginChanged || passengerLoginRemembered === Composer.Empty) {
            val passengerLogin = fun() {
                // The last route segment is the role. Login and register routes use the same two
                // values, "pasajero" and "conductor".
                navController.navigate("login/pasajero")
            };
            composer.updateRememberedValue(passengerLogin);
            passengerLogin
        } else passengerLoginRemembered as () -> Unit;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825491744);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val driverLoginChanged = composer.changedInstance(navController);
        val driverLoginRemembered = composer.rememberedValue();
        val onDriverLogin = if (driverLoginChanged || driverLoginRemembered === Composer.Empty) {
            val driverLogin = fun() {
                // LoginRoute receives "conductor" as its role argument and passes it to
                // LoginScreen as is.
                navController.navigate("login/conductor")
            };
            composer.updateRememberedValue(driverLogin);
            driverLogin
        } else driverLoginRemembered as () -> Unit;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825488478);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val passengerRegisterChanged = composer.changedInstance(navController);
        val passengerRegisterRemembered = composer.rememberedValue();
        val onPassengerRegister = if (passengerRegisterChanged || passengerRegisterRemembered === Composer.Empty) {
            val passengerRegister = fun() {
                // This matches the register/{role} destination with role pasajero, the same route
                // LoginRoute builds when it is given "pasajero".
                navController.navigate("register/pasajero")
            };
            composer.updateRememberedValue(passengerRegister);
            passengerRegister
        } else passengerRegisterRemembered as () -> Unit;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825485245);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val driverRegisterChanged = composer.changedInstance(navController);
        val driverRegisterRemembered = composer.rememberedValue();
        val onDriverRegister = if (driverRegisterChanged || driverRegisterRemembered === Composer.Empty) {
            val driverRegister = fun() {
                navController.navigate("register/conductor")
            };
            composer.updateRememberedValue(driverRegister);
            driverRegister
        } else driverRegisterRemembered as () -> Unit;
        composer.endReplaceGroup();
        // Arguments are passed by name, so their order here has no effect on which callback goes
        // where.
        RoleSelectionScreen(onPassengerLogin = onPassengerLogin, onDriverLogin = onDriverLogin, onPassengerRegister = onPassengerRegister, onDriverRegister = onDriverRegister);
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
