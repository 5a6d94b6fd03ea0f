/*
 * Turns a back stack entry's string arguments into the message screen's inputs. The scenario
 * arrives as JSON and is parsed with Gson. The background colour and drawable resource arrive as
 * numeric strings. No screen is shown without a scenario.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.talveno.hellospanish.presentation.screen.MessageScreen
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.viewmodels.ChatViewModel

@OptIn(ExperimentalAnimationApi::class)
internal class MessageDestination(
    private val navController: NavHostController,
    private val chatViewModel: ChatViewModel,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val scenarioData = backStackEntry.arguments?.getString("scenario")
        // Absent or non-numeric text such as "abc" falls back to 0, while "255" becomes 255.
        val backgroundColor = backStackEntry.arguments?.getString("backgroundColor")?.toIntOrNull()
            ?: 0
        val imageData = backStackEntry.arguments?.getString("drawableResource")?.toIntOrNull() ?: 0

        // The scenario is passed as a JSON string in the route arguments
        val scenario = scenarioData?.let {
            Gson().fromJson(
                it,
                GetCategoriesScenarios.Data.Scenario::class.java
            )
        }

        // If the scenario argument is missing, this destination stays empty instead of failing.
        scenario?.let {
            MessageScreen(
                navController,
                chatViewModel,
                it,
                backgroundColor,
                imageData
            )
        }
    }

}
