/*
 * Holds the route, label and icon for one navigation entry.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavigationItem(
    val route: String,
    val label: String,
    val icon: ImageVector
)
