/*
 * Builds the radio destination from a user fixed when the route object is made, and passes that
 * user's fields to RadioScreen.
 */
package com.example.chaskytours

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.features.radio.presentation.RadioScreen

internal class RadioScreenRoute(
    private val effectiveUser: UserEntity?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // When effectiveUser is null, every field falls back: the name "Conductor", the id
        // "ADMIN_1", the role SUPER_ADMIN, and an empty phone and plate.
        val nombre = effectiveUser?.nombre ?: "Conductor"
        val id = effectiveUser?.id ?: "ADMIN_1"
        val role = effectiveUser?.role ?: UserRole.SUPER_ADMIN
        val phone = effectiveUser?.phone ?: ""
        val vehiclePlate = effectiveUser?.vehiclePlate ?: ""

        // The arguments are positional and must follow RadioScreen's order, where phone and plate
        // come before role.
        RadioScreen(
            nombre,
            id,
            phone,
            vehiclePlate,
            role,
            { navController.popBackStack() },
            { navController.navigate("map_full") }
        )
    }
}
