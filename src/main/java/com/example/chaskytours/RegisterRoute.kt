/*
 * Turns a navigation back stack entry into a RegisterScreen by reading its role argument and
 * passing back and register callbacks that act on the held NavHostController.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.features.auth.presentation.RegisterScreen

class RegisterRoute(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing bundle or role gives an empty string, so the login route becomes "login/".
        val role = backStackEntry.arguments?.getString("role").orEmpty()
        // Callbacks are remembered so they keep their identity across recompositions
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        // Keyed on role so that a changed role rebuilds the lambda.
        val onRegister = remember(navController, role) {
            { navigateToLogin(navController, role) }
        }
        RegisterScreen(
            role,
            onBack,
            onRegister,
        )
    }

    private fun navigateToLogin(
        navController: NavHostController,
        role: String,
    ) {
        navController.navigate("login/$role") {
            // Registration leaves the stack while role_selection stays, so back from login returns
            // there.
            popUpTo("role_selection") { inclusive = false }
        }
    }
}
