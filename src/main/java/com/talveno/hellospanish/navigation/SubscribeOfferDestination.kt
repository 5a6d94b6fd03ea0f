/*
 * Renders the subscription offer screen for a back stack entry and passes only the navigation
 * controller. The entry is ignored, so the route takes no arguments.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.components.SubscribeOfferScreen

@OptIn(ExperimentalAnimationApi::class)
internal class SubscribeOfferDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        SubscribeOfferScreen(navController)
    }
}
