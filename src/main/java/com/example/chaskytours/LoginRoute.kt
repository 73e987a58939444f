/*
 * Renders the login screen for the role taken from the route argument and supplies its three
 * callbacks. Each callback lives in its own remember group in the composer's slot table. It is
 * built once and reused across recompositions until one of its key instances changes. A successful
 * login writes the shared currentUser state and persists the session. It then replaces the
 * role-selection part of the back stack with home.
 */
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
    /**
     * composableScope is not read. Only the entry's "role" argument is used.
     */
    @Composable
    operator fun invoke(
      composableScope: AnimatedContentScope,
      it: NavBackStackEntry,
    ) {
        val composer = currentComposer
        // These markers only tag this group for tooling and tracing; what is rendered does not
        // depend on them.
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
        // Each startReplaceGroup must pair with the endReplaceGroup that follows it.
        // rememberedValue returns the slot at this position, so the groups must keep their order.
        composer.startReplaceGroup(-1825467053);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val backChanged = composer.changedInstance(navController);
        val backRemembered = composer.rememberedValue();
        // A new lambda is built when navController is a different instance, or when the slot still
        // holds Composer.Empty on first composition. Otherwise the cached lambda is cast back to
        // () -> Unit.
        val onBack = if (backChanged || backRemembered === Composer.Empty) {
            val back = fun() {
                // Back pops to the entry below. In the flow that starts from RoleSelectionRoute,
                // that entry is role_selection.
                navController.popBackStack()
            };
            composer.updateRememberedValue(back);
            back
        } else backRemembered as () -> Unit;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825464387);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        val registerChanged = composer.changedInstance(navController);
        val registerRemembered = composer.rememberedValue();
        val onRegister = if (registerChanged || registerRemembered === Composer.Empty) {
            val register = fun(r: String) {
                // The role from the login screen passes through unchanged. "pasajero" gives
                // "register/pasajero", and an empty string gives "register/".
                navController.navigate("register/$r")
            };
            composer.updateRememberedValue(register);
            register
        } else registerRemembered as (String) -> Unit;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1825461210);
        sourceInformation(composer,"CC(remember):MainActivity.kt#9igjgp");
        // currentUser is not a key. The state object captured first stays in use as long as
        // activity and navController are the same instances.
        val loginSuccessChanged = composer.changedInstance(activity) or composer.changedInstance(navController);
        val loginSuccessRemembered = composer.rememberedValue();
        val onLoginSuccess = if (loginSuccessChanged || loginSuccessRemembered === Composer.Empty) {
            val loginSuccess = fun(user: UserEntity) {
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
            composer.updateRememberedValue(loginSuccess);
            loginSuccess
        } else loginSuccessRemembered as (UserEntity) -> Unit;
        composer.endReplaceGroup();
        // role is passed exactly as read, so a missing argument reaches LoginScreen as an empty
        // string.
        LoginScreen(role = role, viewModel = viewModel, onBack = onBack, onRegisterClick = onRegister, onLoginSuccess = onLoginSuccess);
        if (isTraceInProgress()) {
            traceEventEnd();
        }
    }
}
