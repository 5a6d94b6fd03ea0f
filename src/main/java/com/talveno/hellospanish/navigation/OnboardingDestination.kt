/*
 * Shows the onboarding screen for a back stack entry and hands it the navigation controller and
 * the auth view model. The entry is not read, so this route needs no arguments.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.components.OnboardingScreen
import com.talveno.hellospanish.viewmodels.AuthViewModel

@OptIn(ExperimentalAnimationApi::class)
internal class OnboardingDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        OnboardingScreen(navController, authViewModel)
    }

}
