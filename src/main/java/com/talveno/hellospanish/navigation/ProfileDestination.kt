/*
 * Lets a navigation graph draw the profile screen with one call, handing ProfileScreen the
 * controller and the auth view model that it gets when constructed.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talveno.hellospanish.presentation.screen.ProfileScreen
import com.talveno.hellospanish.viewmodels.AuthViewModel

class ProfileDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The argument order must stay controller first, then view model, because both are passed
        // by position.
        ProfileScreen(
            navController,
            authViewModel
        )
    }
}
