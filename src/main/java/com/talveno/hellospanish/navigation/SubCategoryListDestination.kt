/*
 * Shows the sub-category list only when the back stack entry carries a "categoryId" string
 * argument.
 */
package com.talveno.hellospanish.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talveno.hellospanish.presentation.components.SubCategoryList
import com.talveno.hellospanish.viewmodels.MainViewModel

@OptIn(ExperimentalAnimationApi::class)
internal class SubCategoryListDestination(
    private val navController: NavHostController,
    private val mainViewModel: MainViewModel,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {

        val categoryId = backStackEntry.arguments?.getString("categoryId")

        // The id is never passed on and only decides whether anything renders. A missing argument
        // shows nothing, while any present value shows the list with the same two inputs.
        categoryId?.let {
            SubCategoryList(
                navController,
                mainViewModel
            )
        }
    }
}
