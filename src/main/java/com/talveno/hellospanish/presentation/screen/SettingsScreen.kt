/*
 * Shows a titled bar with two rows, Terms of Service and Log out. Terms of Service pushes its
 * screen without logging, so back returns here. Log out logs the tap and ends the session through
 * the view model before leaving.
 */
package com.talveno.hellospanish.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.presentation.components.CommonAppBar
import com.talveno.hellospanish.util.logsEvent
import com.talveno.hellospanish.viewmodels.AuthViewModel

@Composable
fun SettingsScreen(navController: NavController, authViewModel: AuthViewModel) {
    LaunchedEffect(Unit) { logsEvent(BaseApplication.firebaseAnalytics, "screenViewed", "SettingsScreen") }
    Column(modifier = Modifier.fillMaxSize()) {
        CommonAppBar(navController, "Settings")
        DetailItem(
            label = "Terms of Service",
            onClick = { navController.navigate("TermsOfServiceScreen") },
            leadingIcon = Icons.Filled.Description,
        )
        Hr()
        DetailItem(
            label = "Log out",
            onClick = {
                logsEvent(BaseApplication.firebaseAnalytics, "logoutButtonClicked", "SettingsScreen")
                authViewModel.logOut()
                // Nothing of the signed-in screens stays to go back to.
                navController.navigate("HelloScreen") {
                    // graph.id is the root graph, and inclusive pops it with every entry on it,
                    // leaving HelloScreen alone on the stack.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            },
            leadingIcon = Icons.AutoMirrored.Filled.Logout,
        )
    }
}
