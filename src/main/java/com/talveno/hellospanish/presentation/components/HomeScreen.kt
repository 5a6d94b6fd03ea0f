/*
 * Builds the home screen in Jetpack Compose: a top bar, a banner that opens the chat route, and a
 * two-column grid of category cards driven by the view model's category state. HomeScreen observes
 * getCategoriesScenarios and, depending on the ApiState variant, shows a spinner, the grid or a
 * message. GridLayout turns each category into a CardForCategory and passes its index, so the card
 * picks its color, image and height from its position. Tapping a card first stores the category in
 * MainViewModel, then navigates to that category's subcategory route.
 */
package com.talveno.hellospanish.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talveno.hellospanish.R
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.ui.theme.colorPalette
import com.talveno.hellospanish.ui.theme.LightPink
import com.talveno.hellospanish.util.ApiState
import com.talveno.hellospanish.viewmodels.MainViewModel

/**
 * Recomposes whenever the view model's state value changes, because collectAsState exposes the
 * flow as Compose state. Only the block under the banner depends on that state; the top bar and
 * banner look the same in every state.
 */
@Composable
fun HomeScreen(navController: NavController, mainViewModel: MainViewModel) {
    // Observe the categories state
    val categoriesState =
        mainViewModel.getCategoriesScenarios.collectAsState().value




    // Scaffold's innerPadding holds the space taken by the top bar, and applying it to the Column
    // keeps the banner from being drawn under HomeAppBar.
    Scaffold(
        topBar = {
            HomeAppBar()
        },
        containerColor = Color.White
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding)
        )
        {

            Spacer(modifier = Modifier.size(10.dp))
            //Banner card
            BannerCard(navController)

            Spacer(modifier = Modifier.size(10.dp))

            // Content based on the API state
            when (categoriesState) {
                is ApiState.Loading -> {
                    // Inside the Column, fillMaxSize only gets the height left below the banner,
                    // so the spinner is centered in that remaining area rather than on the whole
                    // screen.
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }

                is ApiState.Success -> {
                    // The response wraps its list one level deep, so the categories are read from
                    // data.data. A null at either level falls through to the "No categories"
                    // message.
                    val data = categoriesState.data?.data
                    if (data != null) {
                        // An empty but non-null list still takes this branch and shows a grid with
                        // no cards, not the message.
                        GridLayout(
                            navController,
                            data,
                            mainViewModel
                        )
                    } else {
                        Text("No categories to display")
                    }
                }

                is ApiState.Failure -> {
                    Text("Failed to load data")
                }

                else -> {
                    // Covers any ApiState variant other than Loading, Success and Failure.
                    Text("No data available")
                }
            }
        }
    }
}

/**
 * Draws one category tile: a rounded, fixed-height card with a completion badge, the title and an
 * image. Its color, image and height come from the position index rather than from the category
 * itself.
 */
@Composable
fun CardForCategory(
    item: GetCategoriesScenarios.Data,
    navController: NavController,
    isAlternate: Boolean = false,
    mainViewModel: MainViewModel,
    index: Int
) {
    // Counts only scenarios whose userProgress is exactly "Completed". For example, 3 of 7
    // completed gives "3/7". If scenarios is null, both numbers are 0 and the badge reads "0/0".
    val progress = item.scenarios?.count {
        it.userProgress == "Completed"
    } ?: 0
    // The palette repeats by position. With four colors, for example, index 5 gets
    // colorPalette[1], and the same category moved to another index gets a different color.
    val cardColor = colorPalette[index % colorPalette.size]
    // The drawable resource id is chosen from the index with a fixed "any" argument, so images
    // follow the card's position just as colors do.
    val imageForScenario = getImageForScenario(index, "any")
    // Null scenarios count as zero here, matching the zero completed count above.
    val scenariosSize = item.scenarios?.size ?: 0
    val cardTitle = item.title
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Content
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .fillMaxWidth()
                .height(
                    height = if (isAlternate) {
                        // isAlternate, which GridLayout sets for even indices, makes the card 30dp
                        // taller than the 260dp default.
                        290.dp
                    } else {
                        260.dp
                    }
                )
                .background(cardColor, shape = RoundedCornerShape(30.dp))
                .border(
                    width = 1.dp,
                    color = cardColor,
                    shape = RoundedCornerShape(30.dp)
                )
                .clickable {
                    // Records the tapped category in the view model before the route changes. The
                    // route itself carries only the id, e.g. id 12 gives "subCategory/12".
                    mainViewModel.selectCategory(item)
                    navController.navigate("subCategory/${item.id}")
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 19dp top and 17dp bottom padding space the progress badge away from the card's
            // top edge and from the title below it.
            Column(
                modifier = Modifier
                    .padding(top = 19.dp, bottom = 17.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 2.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .background(
                            Color(0xFFFEFCFC),
                            shape = RoundedCornerShape(
                                topStart = 18.dp,
                                topEnd = 18.dp,
                                bottomEnd = 18.dp,
                                bottomStart = 18.dp
                            )
                        )
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "$progress/$scenariosSize", //"0/7"
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        color = Color(0xFFB2A3C5),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // The 33dp bottom padding separates the title from the image area that follows.
            Text(
                text = cardTitle,
                modifier = Modifier
                    .padding(
                        start = 8.dp,
                        end = 8.dp,
                        bottom = 33.dp
                    )
                    .fillMaxWidth(),
                color = Color(0xFF28242C),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Bottom image
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The surrounding Box is weighted to take whatever height remains after the badge
                // and title, and BottomCenter pins the 140dp image to the card's lower edge. A
                // title that wraps to more lines therefore leaves less room above the image.
                Image(
                    painter = painterResource(id = imageForScenario),
                    contentDescription = "Image",
                    modifier = Modifier
                        .size(140.dp)
                )
            }
        }
    }
}

/**
 * Lays the categories out in two fixed columns with 16dp padding and gaps. The nullable list is
 * guarded with let, so a null list gives an empty grid.
 */
@Composable
fun GridLayout(
    navController: NavController,
    data: List<GetCategoriesScenarios.Data>?,
    mainViewModel: MainViewModel
) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalItemSpacing = 16.dp,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        data?.let {
            // isEven marks indices 0, 2, 4… as the taller 290dp cards and 1, 3, 5… as 260dp ones.
            // The same index also goes to the card for its color and image.
            itemsIndexed(data) { index, item ->
                val isEven = index % 2 == 0

                // Pass index to CardForCategory to be used internally
                CardForCategory(item, navController, isEven, mainViewModel, index)
            }
        }
    }
}

/**
 * A fixed promo row with an illustration on the left and a text column on the right. Only the
 * Continue button reacts to taps, and it navigates to "chat".
 */
@Composable
fun BannerCard(
    navController: NavController
) {
    // Modifier order matters here: the first horizontal padding sits outside the pink background
    // and leaves a 16dp margin, while the later padding insets the content inside the background.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(
                color = LightPink,
                shape = RoundedCornerShape(21.dp)
            )
            .padding(
                top = 12.dp,
                start = 11.dp,
                end = 11.dp,
                bottom = 2.dp
            ),
        verticalAlignment = Alignment.Top
    ) {
        // Aligned to the row's bottom, overriding the row's top alignment, so the picture rests on
        // the banner's lower edge.
        Image(
            painter = painterResource(id = R.drawable.girl_carricature_8),
            contentDescription = "Image",
            modifier = Modifier
                .align(Alignment.Bottom)
                .padding(
                    top = 9.dp,
                    end = 19.dp,
                    bottom = 2.dp
                )
                .size(120.dp)
        )
        // weight(1f) gives this column all the width left after the 120dp image and its 19dp end
        // padding.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 10.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        start = 1.dp,
                        end = 1.dp,
                        bottom = 17.dp
                    )
                    .background(
                        Color(0xFFFFFEFF),
                        shape = RoundedCornerShape(18.dp)
                    )
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Practice With Maria",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color(0xFFD46E90),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Text(
                text = "Lets Chat",
                modifier = Modifier
                    .padding(bottom = 15.dp),
                color = Color(0xFF000000),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
            // clickable comes before padding, so the whole button, including its 14dp vertical
            // padding, responds to taps and not only the text. This navigation does not touch the
            // view model.
            Column(
                modifier = Modifier
                    .background(
                        Color(0xFFD26E90),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable {
                        navController.navigate("chat")
                    }
                    .padding(vertical = 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Continue",
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = Color(0xFFFFFFFF),
                    fontSize = 14.sp
                )
            }
        }
    }
}
