/*
 * Builds the sign-in screen and its success path: request the profile and the categories, then
 * navigate to "HomeScreen". This is the same flow as the create-account destination, except for
 * which route gets popped.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.screen.SignInScreen
import com.talveno.hellospanish.viewmodels.AuthViewModel
import com.talveno.hellospanish.viewmodels.MainViewModel

@OptIn(ExperimentalAnimationApi::class)
internal class SignInDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
    private val mainViewModel: MainViewModel,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        SignInScreen(
            navController,
            authViewModel,
            onSignInSuccess = {
                authViewModel.getProfile()
                mainViewModel.getCategories()
                navController.navigate("HomeScreen") {
                    // The inclusive pop removes the sign-in entry itself, so pressing back from
                    // home skips the login form.
                    popUpTo("SignInScreen") { inclusive = true }
                }
            })
    }

}
