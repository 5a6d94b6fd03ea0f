/*
 * Builds the profile screen: it logs a screen view, then stacks the user's profile details above a
 * settings entry in one scrolling column. ProfileDetails reads the name, email, image URL, native
 * language and proficiency level from AuthViewModel by string key, and uses placeholder text when
 * a value is missing. The same view model's subscription flag decides whether an upgrade card with
 * a gradient background appears. DetailItem is the shared clickable row used by both the details
 * card and the settings card. Navigation goes through the passed NavController with the route
 * strings "SubscribeOfferScreen" and "SettingsScreen".
 */
package com.talveno.hellospanish.presentation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberImagePainter
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.R
import com.talveno.hellospanish.util.logsEvent
import com.talveno.hellospanish.viewmodels.AuthViewModel

@Composable
fun ProfileScreen(navController: NavController, authViewModel: AuthViewModel) {


    // Sends a screenViewed event tagged ProfileScreen through the app-wide analytics instance once
    // each time this screen is shown.
    LaunchedEffect(Unit) { logsEvent(BaseApplication.firebaseAnalytics,"screenViewed", "ProfileScreen") }


    // The scaffold's paddingValues are applied before the extra 8 dp so content stays inside the
    // scaffold's insets, and verticalScroll lets the cards scroll when together they are taller
    // than the screen.
    Scaffold (topBar = { }, containerColor = Color.White){ paddingValues ->
        // Main content column
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(8.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Call order sets the vertical order: profile details, the optional premium card and
            // the language card come first, with the settings card always last.
            ProfileDetails(authViewModel, navController)
            SettingsCard(navController)
        }
    }
}

/**
 * Draws one full-width row: an optional leading icon, the label and an optional value pushed
 * apart, then an optional trailing icon. The whole row triggers onClick, and iconTint and
 * textStyle apply to both icons and both texts.
 */
@Composable
fun DetailItem(
    label: String,
    value: String? = "",
    onClick: () -> Unit,
    leadingIcon: ImageVector? = null, // Optional leading icon
    leadingIconDescription: String? = null, // Description for the leading icon
    trailingIcon: ImageVector? = null,
    trailingIconDescription: String? = null, // Description for the trailing icon
    textStyle: TextStyle = TextStyle(
        color = Color.Black,
        fontWeight = FontWeight.Normal
    ), // Style for label and value
    iconTint: Color = Color.Black
) {
    // clickable comes before padding, so the touch and ripple area includes the 16 dp padding
    // around the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Display leading icon if provided
        if (leadingIcon != null) {
            Icon(
                imageVector = leadingIcon,
                contentDescription = leadingIconDescription, // Use the leading icon description
                modifier = Modifier.size(24.dp),
                tint = iconTint,
            )
            // The spacer sits inside the null check, so a row without a leading icon starts its
            // label at the padding edge with no gap.
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Content row to align label and value
        Row(
            modifier = Modifier
                .weight(1f),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) makes this inner row take all width left over after the icons, so
            // SpaceBetween puts the label at its start and the value at its end, just before any
            // trailing icon.
            Text(text = label, style = textStyle)
            // A null or empty value drops the second Text. SettingsCard passes no value, so the
            // default "" hides it. An empty string from the view model also bypasses the "N/A"
            // fallback in ProfileDetailsCard and shows the label alone.
            if (!value.isNullOrEmpty()) {
                Text(text = value, style = textStyle )
            }
        }

        // Display trailing icon if provided
        if (trailingIcon != null) {
            // The 8 dp gap is added only when a trailing icon exists, so rows without one end
            // flush with the value.
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                imageVector = trailingIcon,
                contentDescription = trailingIconDescription, // Use the trailing icon description
                modifier = Modifier.size(24.dp),
                tint = iconTint,
            )
        }
    }
}


/**
 * Each profile key must hold a String or null, because the as String? cast throws for any other
 * type. The values are read directly from the view model on each composition of this function.
 */
@Composable
fun ProfileDetails(authViewModel: AuthViewModel, navController: NavController) {
    val isSubscribed = authViewModel.isSubscribed()
    val userName = authViewModel.getProfileDataByKey("USER_NAME") as String?
    val userNativeLanguage = authViewModel.getProfileDataByKey("USER_NATIVE_LANGUAGE") as String?
    val userProficiencyLevel = authViewModel.getProfileDataByKey("USER_PROFICIENCY_LEVEL") as String?
    val userImageUrl = authViewModel.getProfileDataByKey("PROFILE_IMAGE_URL") as String?
    val userEmail = authViewModel.getProfileDataByKey("USER_EMAIL") as String?

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        ProfileImage(userImageUrl)
        // The fallbacks apply only to null. An empty name or email renders as empty bold text.
        ProfileText(userName?: "Username", fontSize = 24.sp)
        ProfileText(userEmail ?: "UserEmail", fontSize = 14.sp)
        // Non-subscribers get the upgrade card plus an 8 dp spacer before the details card.
        // Subscribers go straight from the email to the details card.
        if (!isSubscribed) {
            UnlockPremiumCard(navController)
            Spacer(modifier = Modifier.size(8.dp))
        }
        ProfileDetailsCard(userNativeLanguage, userProficiencyLevel)

    }
}

/**
 * Uses Coil's deprecated rememberImagePainter, hence the suppression. The same default_profile
 * drawable shows while loading and on error, and crossfade fades into the loaded picture when it
 * arrives.
 */
@Composable
fun ProfileImage(profileImageUrl: String?) {
    @Suppress("DEPRECATION", "DEPRECATION_ERROR")
    val painter = rememberImagePainter(
        data = profileImageUrl,
        builder = {
            placeholder(R.drawable.default_profile)
            error(R.drawable.default_profile)
            crossfade(true)
        }
    )

    // clip runs before border, so the 150 dp image is cropped to a circle and the 2 dp gray ring
    // is drawn on that same circle.
    Image(
        painter = painter,
        contentDescription = "Profile Picture",
        modifier = Modifier
            .size(150.dp)
            .clip(CircleShape)
            .border(2.dp, Color.Gray, CircleShape)
    )
}


@Composable
fun ProfileText(text: String, fontSize: TextUnit) {

    // The 8 dp top padding spaces each line of text below the image or the line above it.
    Text(
        text = text,
        modifier = Modifier.padding(top = 8.dp),
        fontSize = fontSize,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Shows the language and proficiency rows, separated by Hr, in a white outlined card with 8 dp
 * elevation. Null values display as "N/A". Both onClick lambdas are empty, so the rows react to
 * touch with a ripple but do nothing else.
 */
@Composable
fun ProfileDetailsCard(userLanguage: String?, proficiencyLevel: String?) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        border = CardDefaults.outlinedCardBorder(enabled = true),
        elevation = CardDefaults.elevatedCardElevation(8.dp)
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            DetailItem(
                label = "Language",
                value = userLanguage ?: "N/A",
                onClick = { },
                leadingIcon = Icons.Filled.Language,
                leadingIconDescription = "Language",
            )

            Hr()
            DetailItem(
                label = "Proficiency Level",
                value = proficiencyLevel ?: "N/A",
                onClick = { },
                leadingIcon = Icons.Filled.School,
                leadingIconDescription = "Proficiency Level",
            )
        }
    }
}


/**
 * The card's own container is transparent, so the inner column's five-colour linear gradient is
 * the visible background. The 50 dp horizontal padding makes this card narrower than the others.
 */
@Composable
fun UnlockPremiumCard(navController: NavController) {
    val gradientColors = listOf(
        Color(0xFF5A189A),
        Color(0xFF9D4EDD),
        Color(0xFFD4A5A5),
        Color(0xFFE5989B),
        Color(0xFFC77DFF)
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 50.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        border = CardDefaults.outlinedCardBorder(enabled = true),
        elevation = CardDefaults.elevatedCardElevation(8.dp),

    ) {
        // background is applied before padding, so the gradient fills the 16 dp padded area as
        // well as the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(
                        colors = gradientColors
                    )
                )
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // A 50 dp circle of 30% white sits behind the 32 dp yellow star, giving the icon a
            // translucent halo over the gradient.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.3f)), // Transparent circle
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = "Sparkles Icon",
                    modifier = Modifier.size(32.dp),
                    tint = Color.Yellow
                )
            }
            Spacer(modifier = Modifier.size(8.dp))

            Text(
                text = "Unlock Unlimited Messages",
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
            )

            Spacer(modifier = Modifier.size(16.dp))

            // Pushes the "SubscribeOfferScreen" route. The label colour matches the first gradient
            // colour on the white button.
            Button(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = { navController.navigate("SubscribeOfferScreen") },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                )
            ) {
                Text(text = "Go Premium", color = Color(0xFF5A189A))
            }
        }
    }
}


/**
 * Wraps a single DetailItem with no value that pushes the "SettingsScreen" route when tapped. Its
 * style sets only bold weight, so it leaves the colour unset, unlike DetailItem's black default.
 */
@Composable
fun SettingsCard(navController: NavController) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        border = CardDefaults.outlinedCardBorder(enabled = true),
        elevation = CardDefaults.elevatedCardElevation(8.dp)
    ) {
        DetailItem(
            label = "Settings",
            onClick = { navController.navigate("SettingsScreen") },
            leadingIcon = Icons.Filled.Settings,
            leadingIconDescription = "Settings Icon",
            trailingIcon = Icons.Filled.ArrowForward,
            trailingIconDescription = "Navigate to Settings",
            textStyle = TextStyle(fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * Draws a 1 dp light-gray divider inset 16 dp from each side, used between rows inside a card.
 */
@Composable
fun Hr() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.LightGray,
        thickness = 1.dp
    )
}
