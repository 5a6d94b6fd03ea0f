/*
 * Lets a navigation graph draw the terms of service screen, which needs only the navigation
 * controller.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talveno.hellospanish.presentation.screen.TermsOfServiceScreen

class TermsOfServiceDestination(
    private val navController: NavHostController
) {

    /**
     * Has the same two parameters as the other destinations so every route can be invoked the same
     * way.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        TermsOfServiceScreen(
            navController
        )
    }
}
