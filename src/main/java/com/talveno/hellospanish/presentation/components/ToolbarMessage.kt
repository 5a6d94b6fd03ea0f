/*
 * Builds a chat-style header bar in Jetpack Compose: a white row with a back arrow, a circular
 * character portrait and the character's name, followed by a thin gray divider. The back arrow
 * asks the NavController to navigate up. A null scenario, colour or drawable falls back to
 * defaults, so the caller can pass any subset of them.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.talveno.hellospanish.R
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.ui.theme.BluePrimary
import com.talveno.hellospanish.ui.theme.GrayColor
import com.talveno.hellospanish.ui.theme.LightPurple

/**
 * The scenario only supplies the character name, used for both the label and the portrait's
 * content description; backgroundColor is a packed ARGB Int and drawableResource is a drawable
 * resource id.
 */
@Composable
fun ToolbarMessage(
    navController: NavController,
    modifier: Modifier = Modifier,
    scenario: GetCategoriesScenarios.Data.Scenario? = null,
    backgroundColor: Int? = null,
    drawableResource: Int? = null
) {

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                Icons.AutoMirrored.Filled.ArrowBack,
                "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // navigateUp moves to the parent destination on the back stack; the header
                        // itself keeps no navigation state.
                        navController.navigateUp()
                    },
            )

            // A null colour falls back to LightPurple, round-tripped through toArgb so both
            // branches go through the same Color(Int) constructor.
            val background = Color(backgroundColor ?: LightPurple.toArgb())

            // Modifier order matters here: padding comes before size, so the 12dp gap stays
            // uncoloured, and clip comes before background, so the fill is the 52dp circle rather
            // than a square.
            Image(
                painter = painterResource(
                    drawableResource
                        ?: R.drawable.maria_hat
                ),
                contentDescription = scenario?.characterName
                    ?: "Maria wearing a hat", // Content description for accessibility
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp)
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(background)
            )

            Column(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The explicit 20.sp fontSize takes precedence over the 14.sp in the copied style,
                // so the style contributes only its weight and other title settings.
                Text(
                    text = scenario?.characterName ?: "Maria",
                    color = BluePrimary,
                    fontSize = 20.sp,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }

        // The 1dp gray line spans the full width and separates the header from the content below
        // it.
        Divider(
            Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = GrayColor
        )
    }

}
