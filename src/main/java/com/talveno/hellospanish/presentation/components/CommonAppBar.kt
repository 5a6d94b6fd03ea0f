/*
 * Draws a 56dp full-width top bar holding a back arrow and a bold title on a LightPink background.
 * Tapping the arrow pops the passed NavController's back stack, so the bar returns to whatever
 * destination lies beneath the current one.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talveno.hellospanish.ui.theme.LightPink

@Composable
fun CommonAppBar(
    navController: NavController,
    title: String = ""
) {
    // The Box paints the background across the full width. The Row repeats the 56dp height so that
    // CenterVertically centres the button and title inside the same band.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(LightPink)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp)
        ) {
            // popBackStack returns false and changes nothing when there is no entry to pop. The
            // click result is ignored here.
            IconButton(
                onClick = {
                    navController.popBackStack()
                }
            ) {
                // The auto-mirrored arrow flips in right-to-left layouts. "Back" is the label read
                // by screen readers.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.DarkGray
                )
            }
            // weight(1f) gives the title all width left after the button. With the default empty
            // title, only the arrow shows.
            Text(
                text = title,
                color = Color.DarkGray,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                textAlign = TextAlign.Start
            )
        }
    }
}
