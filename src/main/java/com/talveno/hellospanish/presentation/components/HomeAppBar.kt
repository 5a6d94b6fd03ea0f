/*
 * Draws a fixed 56 dp white strip across the full width, with "Practice Spanish" in bold dark grey
 * at its start. It takes no state or callbacks, so every call draws the same.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The home screen's top bar: CommonAppBar's look, with a title and no back button.
 */
@Composable
fun HomeAppBar() {
    // The padding sits inside the 56 dp height, so the title is centred vertically after the 16 dp
    // side insets.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color.White)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = "Practice Spanish",
            color = Color.DarkGray,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
