/*
 * Picks the first screen from the saved session and hosts every screen in one Compose navigation
 * graph. onCreate first starts the billing helper. It then takes the three view models from the
 * app-wide factory and, when signed in, starts the profile and category loads before setting the
 * UI. AppNavHost maps each route string to its screen and passes the same view models to all of
 * them. It shows a bottom bar only on routes listed in bottomBarItems. The billing client is
 * released in onDestroy.
 */
package com.talveno.hellospanish

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talveno.hellospanish.navigation.CreateAccountDestination
import com.talveno.hellospanish.navigation.HelloDestination
import com.talveno.hellospanish.navigation.HomeScreenDestination
import com.talveno.hellospanish.navigation.MessageDestination
import com.talveno.hellospanish.navigation.OnboardingDestination
import com.talveno.hellospanish.navigation.ProfileDestination
import com.talveno.hellospanish.navigation.SignInDestination
import com.talveno.hellospanish.navigation.SubCategoryListDestination
import com.talveno.hellospanish.navigation.SubscribeOfferDestination
import com.talveno.hellospanish.navigation.TermsOfServiceDestination
import com.talveno.hellospanish.presentation.components.NavigationItem
import com.talveno.hellospanish.presentation.screen.MessageScreen
import com.talveno.hellospanish.presentation.screen.SettingsScreen
import com.talveno.hellospanish.ui.theme.HelloSpanishTheme
import com.talveno.hellospanish.util.IapUtils
import com.talveno.hellospanish.viewmodels.AuthViewModel
import com.talveno.hellospanish.viewmodels.ChatViewModel
import com.talveno.hellospanish.viewmodels.MainViewModel

/**
 * These routes must also be registered in the NavHost below, since navigate throws for an unknown
 * route; only these routes get the bottom bar.
 */
private val bottomBarItems = listOf(
    NavigationItem("HomeScreen", "Home", Icons.Filled.Home),
    NavigationItem("ProfileScreen", "Profile", Icons.Filled.Person)
)

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so any screen that uses IapUtils is composed after init.
        IapUtils.init(applicationContext)
        // One of each view model for the whole activity, shared by every screen.
        val viewModels = ViewModelProvider(this, (application as BaseApplication).viewModelFactory)
        val authViewModel = viewModels[AuthViewModel::class.java]
        val mainViewModel = viewModels[MainViewModel::class.java]
        val chatViewModel = viewModels[ChatViewModel::class.java]
        // isLoggedIn is read once here; signing in or out later changes the screen only through
        // navigation, never the start destination.
        val startDestination = if (authViewModel.isLoggedIn.value) {
            // Started only for a saved session, so Home and Profile already have their data
            // loading before they first draw.
            authViewModel.getProfile()
            mainViewModel.getCategories()
            "HomeScreen"
        } else {
            "HelloScreen"
        }
        setContent {
            HelloSpanishTheme {
                AppNavHost(startDestination, authViewModel, mainViewModel, chatViewModel)
            }
        }
    }

    // onCreate calls init again, so a rotation releases the billing client here and sets it up
    // anew.
    override fun onDestroy() {
        IapUtils.destroyBillingClient()
        super.onDestroy()
    }
}

@Composable
private fun AppNavHost(
    startDestination: String,
    authViewModel: AuthViewModel,
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel
) {
    val navController = rememberNavController()
    // currentBackStackEntryAsState recomposes this on every navigation, so the bar and its
    // selection follow the top entry. The route is the pattern, such as
    // "subCategory/{categoryId}", not the filled-in path.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    Scaffold(
        bottomBar = {
            // Only Home and Profile show the bar.
            if (bottomBarItems.any { it.route == currentRoute }) {
                NavigationBar {
                    bottomBarItems.forEach { item ->
                        NavigationBarItem(
                            selected = currentRoute == item.route,
                            onClick = {
                                navController.navigate(item.route) {
                                    // With the stack at Home, Profile, tapping Home pops back to
                                    // Home and launchSingleTop stops a second Home, leaving just
                                    // Home; the two tabs never pile up.
                                    popUpTo("HomeScreen")
                                    launchSingleTop = true
                                }
                            },
                            icon = { Icon(item.icon, contentDescription = null) },
                            label = { Text(item.label) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        NavHost(navController, startDestination, Modifier.padding(padding)) {
            // Destinations are called with the composable's scope and the back-stack entry, either
            // inside with or directly as X(this, it); both reach the same invoke.
            composable("HelloScreen") { with(HelloDestination(navController)) { invoke(it) } }
            composable("OnboardingScreen") { with(OnboardingDestination(navController, authViewModel)) { invoke(it) } }
            composable("SignInScreen") {
                with(SignInDestination(navController, authViewModel, mainViewModel)) { invoke(it) }
            }
            composable("CreateAccountScreen") {
                with(CreateAccountDestination(navController, authViewModel, mainViewModel)) { invoke(it) }
            }
            composable("HomeScreen") { HomeScreenDestination(navController, mainViewModel)(this, it) }
            composable("ProfileScreen") { ProfileDestination(navController, authViewModel)(this, it) }
            composable("SubscribeOfferScreen") { with(SubscribeOfferDestination(navController)) { invoke(it) } }
            composable("TermsOfServiceScreen") { TermsOfServiceDestination(navController)(this, it) }
            // SettingsScreen and MessageScreen are called without the back-stack entry, as their
            // routes carry no arguments.
            composable("SettingsScreen") { SettingsScreen(navController, authViewModel) }
            // No navArgument types are given, so categoryId reaches the destination as a string
            // read from the back-stack entry.
            composable("subCategory/{categoryId}") {
                with(SubCategoryListDestination(navController, mainViewModel)) { invoke(it) }
            }
            // The bare chat route opens MessageScreen with no scenario, colour or drawable.
            composable("chat") { MessageScreen(navController, chatViewModel) }
            // Each of the three path segments arrives as a string argument; any conversion to a
            // colour or resource is the destination's job.
            composable("chat/{scenario}/{backgroundColor}/{drawableResource}") {
                with(MessageDestination(navController, chatViewModel)) { invoke(it) }
            }
        }
    }
}
