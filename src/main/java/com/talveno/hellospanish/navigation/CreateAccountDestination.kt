/*
 * Shows the account-creation screen for a back stack entry and defines its success path: request
 * the profile and the categories, then go to the "HomeScreen" route and drop the create-account
 * route from the back stack.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.screen.CreateAccountScreen
import com.talveno.hellospanish.viewmodels.AuthViewModel
import com.talveno.hellospanish.viewmodels.MainViewModel

@OptIn(ExperimentalAnimationApi::class)
internal class CreateAccountDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
    private val mainViewModel: MainViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        CreateAccountScreen(
            navController,
            authViewModel,
            onSignInSuccess = {
                authViewModel.getProfile()
                mainViewModel.getCategories()
                navController.navigate("HomeScreen") {
                    // Because the pop is inclusive, the "CreateAccountScreen" entry is removed as
                    // well, so pressing back from home does not reopen the form.
                    popUpTo("CreateAccountScreen") { inclusive = true }
                }
            })
    }
}
