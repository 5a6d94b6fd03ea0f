/*
 * Renders the hello screen for a back stack entry and passes it only the navigation controller;
 * the entry is not read.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.screen.HelloScreen

@OptIn(ExperimentalAnimationApi::class)
internal class HelloDestination(
    private val navController: NavHostController,
) {

    /**
     * As an operator extension on AnimatedContentScope, this can only be invoked where such a
     * scope is the receiver.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        HelloScreen(navController)
    }

}
