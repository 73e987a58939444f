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
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      it: NavBackStackEntry,
    ) {
        val composer = currentComposer
        sourceInformation(composer,"C128@6315L44,129@6410L45,130@6512L47,131@6613L48,127@6242L445:MainActivity.kt#tc0gu3");
        if (isTraceInProgress()) {
            traceEventStart(-1809879691,0,-1,"com.example.chaskytours.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:127)");
        }
        // There are four remember groups, each keyed only on navController. The callbacks survive
        // recomposition and are recreated only when a different controller instance is passed.
        composer.startReplaceGroup(-1825494785);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp0_rcvalue = navController;
        // Composer.Empty on the first pass forces creation even when the controller is unchanged.
        val tmp2_invalid = composer.changedInstance(tmp0_rcvalue);
        val tmp1_rcvalue = composer.rememberedValue();
        val tmp3_else = tmp1_rcvalue;
        val tmp4_cache = if (tmp2_invalid || tmp3_else === Composer.Empty) {
            val tmp5_value = fun() {
                // The last route segment is the role. Login and register routes use the same two
                // values, "pasajero" and "conductor".
                navController.navigate("login/pasajero")
            };
            composer.updateRememberedValue(tmp5_value);
            tmp5_value
        } else tmp3_else;
        val onPassengerLogin: () -> Unit = tmp4_cache as Function0<Unit>
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825491744);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp6_rcvalue = navController;
        val tmp8_invalid = composer.changedInstance(tmp6_rcvalue);
        val tmp7_rcvalue = composer.rememberedValue();
        val tmp9_else = tmp7_rcvalue;
        val tmp10_cache = if (tmp8_invalid || tmp9_else === Composer.Empty) {
            val tmp11_value = fun() {
                navController.navigate("login/conductor")
            };
            composer.updateRememberedValue(tmp11_value);
            tmp11_value
        } else tmp9_else;
        val onDriverLogin: () -> Unit = tmp10_cache as Function0<Unit>
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825488478);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp12_rcvalue = navController;
        val tmp14_invalid = composer.changedInstance(tmp12_rcvalue);
        val tmp13_rcvalue = composer.rememberedValue();
        val tmp15_else = tmp13_rcvalue;
        val tmp16_cache = if (tmp14_invalid || tmp15_else === Composer.Empty) {
            val tmp17_value = fun() {
                navController.navigate("register/pasajero")
            };
            composer.updateRememberedValue(tmp17_value);
            tmp17_value
        } else tmp15_else;
        val onPassengerRegister: () -> Unit = tmp16_cache as Function0<Unit>
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825485245);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp18_rcvalue = navController;
        val tmp20_invalid = composer.changedInstance(tmp18_rcvalue);
        val tmp19_rcvalue = composer.rememberedValue();
        val tmp21_else = tmp19_rcvalue;
        val tmp22_cache = if (tmp20_invalid || tmp21_else === Composer.Empty) {
            val tmp23_value = fun() {
                navController.navigate("register/conductor")
            };
            composer.updateRememberedValue(tmp23_value);
            tmp23_value
        } else tmp21_else;
        val onDriverRegister: () -> Unit = tmp22_cache as Function0<Unit>;
        composer.endReplaceGroup();
        val tmp25_onPassengerRegister = onPassengerRegister
             as Function0<Unit>;
        val tmp26_onDriverLogin = onDriverLogin
             as Function0<Unit>;
        // Arguments are passed by name, so their order here has no effect on which callback goes
        // where.
        RoleSelectionScreen(onPassengerLogin = onPassengerLogin, onDriverLogin = tmp26_onDriverLogin, onPassengerRegister = tmp25_onPassengerRegister, onDriverRegister = onDriverRegister);
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
