/*
 * Lets a navigation graph draw the home screen with one call, handing HomeScreen the shared
 * controller and main view model that it gets when constructed.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talveno.hellospanish.presentation.components.HomeScreen
import com.talveno.hellospanish.viewmodels.MainViewModel

class HomeScreenDestination(
    private val navController: NavHostController,
    private val mainViewModel: MainViewModel
) {
    /**
     * Takes the animation scope and back stack entry a Navigation Compose route supplies, but
     * neither is passed on to HomeScreen.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HomeScreen(
            navController,
            mainViewModel
        )
    }
}
