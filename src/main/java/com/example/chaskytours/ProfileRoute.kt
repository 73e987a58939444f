/*
 * Shows the profile screen for the current user and pops the back stack when the user leaves it.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.presentation.features.profile.ProfileScreen

@Composable
fun AnimatedContentScope.ProfileRoute(
    backStackEntry: NavBackStackEntry,
    activity: MainActivity,
    navController: NavHostController,
    currentUser: MutableState<UserEntity?>
) {
    // The user held in state takes priority; preferences are read only when that value is null.
    val user = currentUser.value ?: activity.userPreferences.getSavedUser()
    ProfileScreen(
        user = user,
        onBack = { navController.popBackStack() }
    )
}
