package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.features.auth.presentation.LoginScreen

/**
 * Login destination for one role. The role is the back stack entry's "role" argument.
 */
internal class LoginRoute(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val currentUser: MutableState<UserEntity?>,
) {
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      it: NavBackStackEntry,
    ) {
        val composer = currentComposer
        sourceInformation(composer,"C143@7182L32,144@7265L42,145@7354L371,140@7036L715:MainActivity.kt#tc0gu3");
        if (isTraceInProgress()) {
            traceEventStart(-12429228,0,-1,"com.example.chaskytours.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:139)");
        }
        // A missing arguments bundle or a missing key gives an empty role, never null, so
        // LoginScreen receives "".
        val role = it.arguments?.getString("role") ?: ""
        // This is read from the activity on every composition; only the callbacks below are
        // cached.
        val viewModel = activity.authViewModel
        composer.startReplaceGroup(-1825467053);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp0_rcvalue = navController;
        val tmp2_invalid = composer.changedInstance(tmp0_rcvalue);
        val tmp1_rcvalue = composer.rememberedValue();
        val tmp3_else = tmp1_rcvalue;
        val tmp4_cache = if (tmp2_invalid || tmp3_else === Composer.Empty) {
            val tmp5_value = fun() {
                navController.popBackStack()
            };
            composer.updateRememberedValue(tmp5_value);
            tmp5_value
        } else tmp3_else;
        val onBack: () -> Unit = tmp4_cache as Function0<Unit>
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825464387);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp6_rcvalue = navController;
        val tmp8_invalid = composer.changedInstance(tmp6_rcvalue);
        val tmp7_rcvalue = composer.rememberedValue();
        val tmp9_else = tmp7_rcvalue;
        val tmp10_cache = if (tmp8_invalid || tmp9_else === Composer.Empty) {
            val tmp11_value = fun(r: String) {
                // The role from the login screen passes through unchanged. "pasajero" gives
                // "register/pasajero", and an empty string gives "register/".
                navController.navigate("register/$r")
            };
            composer.updateRememberedValue(tmp11_value);
            tmp11_value
        } else tmp9_else;
        val onRegister: (String) -> Unit = tmp10_cache as Function1<String, Unit>;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825461210);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val tmp12_rcvalue = activity;
        val tmp13_rcvalue = navController;
        // currentUser is not a key. The state object captured first stays in use as long as
        // activity and navController are the same instances.
        val tmp15_invalid = composer.changedInstance(tmp12_rcvalue) or composer.changedInstance(tmp13_rcvalue);
        val tmp14_rcvalue = composer.rememberedValue();
        val tmp16_else = tmp14_rcvalue;
        val tmp17_cache = if (tmp15_invalid || tmp16_else === Composer.Empty) {
            val tmp18_value = fun(user: UserEntity) {
                // The shared user state is set before the session is saved and before navigating.
                // Anything reading currentUser after navigation already has this user.
                currentUser.value = user
                activity.userPreferences.saveUserSession(user)
                navController.navigate("home") {
                    // This removes role_selection and every entry above it, including this login
                    // entry, so Back from home does not return to login.
                    popUpTo("role_selection") { inclusive = true }
                }
            };
            composer.updateRememberedValue(tmp18_value);
            tmp18_value
        } else tmp16_else;
        val onLoginSuccess: (UserEntity) -> Unit = tmp17_cache as Function1<UserEntity, Unit>;
        composer.endReplaceGroup();
        val tmp19_viewModel = viewModel;
        val tmp21_onRegister = onRegister
             as Function1<String, Unit>;
        val tmp22_onLoginSuccess = onLoginSuccess
             as Function1<UserEntity, Unit>;
        LoginScreen(role = role, viewModel = tmp19_viewModel, onBack = onBack, onRegisterClick = tmp21_onRegister, onLoginSuccess = tmp22_onLoginSuccess);
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
