/*
 * Shows the scenario list as a scrolling column under a shared app bar, reading the view model's
 * sub-category state so the list recomposes when that value changes. Each row takes its colour
 * from colorPalette and its image from its position in the list. Tapping a row turns the scenario
 * into JSON with Gson and opens the chat route, passing the JSON, the colour and the drawable id
 * as three encoded path segments.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.google.gson.Gson
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.ui.theme.colorPalette
import com.talveno.hellospanish.viewmodels.MainViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Composable
fun SubCategoryList(navController: NavController, mainViewModel: MainViewModel) {
    Column {
        val subCategoryList = mainViewModel.getSubCategories().collectAsState()
        CommonAppBar(navController, "Sub Categories")

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // While the collected value is null, no items are added and only the app bar shows.
            subCategoryList.value?.let {
                // The index is passed so that each row's colour and image depend on its position,
                // not on the scenario's contents.
                itemsIndexed(it) { index, item -> SubCategory(item, navController, index) }
            }
        }
    }
}

/**
 * Draws one tappable row, with a coloured circular avatar on the left and the scenario's texts
 * stacked on the right.
 */
@Composable
fun SubCategory(
    subCategoryItem: GetCategoriesScenarios.Data.Scenario,
    navController: NavController,
    index: Int
) {
    // The modulo wraps the index around the palette: with five colours, row 7 gets colour 2 and
    // row 5 starts again at colour 0.
    val backgroundColor = colorPalette[index % colorPalette.size]
    // A null characterGender is passed on as an empty string.
    val drawableResource = getImageForScenario(index, subCategoryItem.characterGender.orEmpty())

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp)
        .clickable {
            // The whole scenario is serialised so that the chat screen gets every field from the
            // route, not just an identifier.
            val subCategory = Gson().toJson(subCategoryItem)
            // URLEncoder escapes "/" as %2F, so the JSON stays one path segment of the three-part
            // chat route; its "+" for a space is written as %20, since navigation decodes route
            // arguments without turning "+" back into a space.
            val encodedSubCategory = URLEncoder.encode(subCategory, StandardCharsets.UTF_8.toString()).replace("+", "%20")
            // The colour goes as its ARGB Int, which MessageDestination reads with toIntOrNull().
            val encodedColor = URLEncoder.encode(backgroundColor.toArgb().toString(), StandardCharsets.UTF_8.toString())
            // URLEncoder leaves digits and a leading minus sign unchanged, so the colour and
            // drawable values reach the route exactly as their decimal strings.
            val encodedImage = URLEncoder.encode(drawableResource.toString(), StandardCharsets.UTF_8.toString())

            // The segments must stay in this order, scenario then colour then image, to line up
            // with the chat destination's three arguments.
            navController.navigate("chat/$encodedSubCategory/$encodedColor/$encodedImage")
        }) {
        Row(modifier = Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                // The clip comes before the background, so the colour fills only a 90dp circle,
                // and the 70dp image is clipped to that circle too.
                Box(modifier = Modifier
                    .size(90.dp)
                    .clip(CircleShape)
                    .background(backgroundColor)) {
                    // Aligning the image to the bottom leaves 20dp of colour above it inside the
                    // circle.
                    Image(
                        modifier = Modifier
                            .size(70.dp)
                            .align(Alignment.BottomCenter),
                        painter = painterResource(drawableResource),
                        contentDescription = "Image"
                    )
                }

            }
            // The weight gives this column all the row width left after the 90dp avatar and its
            // 24dp padding on each side.
            Column(modifier = Modifier
                .weight(1f)
                .padding(vertical = 12.dp)) {
                // Each text is drawn only when its field is non-null, so a missing field takes up
                // no space instead of leaving a blank gap.
                subCategoryItem.characterName?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(bottom = 10.dp),
                        color = Color(0xFFBC9FAC),
                        fontSize = 12.sp
                        )
                }
                subCategoryItem.title?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(bottom = 10.dp),
                        color = Color(0xFF2D2D2D),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                        )
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    subCategoryItem.description?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(bottom = 10.dp),
                            color = Color(0xFF2D2D2D),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}
