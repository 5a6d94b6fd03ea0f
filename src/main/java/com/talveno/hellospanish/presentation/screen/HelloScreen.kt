/*
 * Draws the welcome page shown when no session is saved: a cropped full-screen background under a
 * centred column. The column holds a 120 dp picture, a greeting, a short pitch and two buttons.
 * Each button logs its own event before navigating. Neither button pops this screen, so back from
 * onboarding or sign in returns here.
 */
package com.talveno.hellospanish.presentation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.R
import com.talveno.hellospanish.util.logsEvent

/**
 * The signed-out start: sign up goes through onboarding first, sign in goes straight to its form.
 */
@Composable
fun HelloScreen(navController: NavController) {
    // LaunchedEffect(Unit) runs once each time the screen enters composition, so coming back here
    // with back logs a new view.
    LaunchedEffect(Unit) { logsEvent(BaseApplication.firebaseAnalytics, "screenViewed", "HelloScreen") }
    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first in the Box, so it lies under the column; Crop fills the screen and cuts off
        // whatever edges don't fit.
        Image(
            painter = painterResource(R.drawable.background_16_9_spanish),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Arrangement.Center centres the whole group vertically, and the 24 dp padding keeps the
        // full-width button off the screen edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.maria_hat),
                contentDescription = null,
                modifier = Modifier.size(120.dp)
            )
            Text(
                text = "¡Hola!",
                color = Color(0xFF3E2723),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )
            // Only vertical padding is set, spacing this line from the greeting and the button;
            // TextAlign.Center matters once the line wraps.
            Text(
                text = "Practise Spanish by chatting with Maria and her friends",
                modifier = Modifier.padding(vertical = 16.dp),
                color = Color(0xFF333333),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            // Only containerColor is given, so the label keeps the theme's default content colour
            // for a filled button.
            Button(
                onClick = {
                    logsEvent(BaseApplication.firebaseAnalytics, "getStartedButtonClicked", "HelloScreen")
                    navController.navigate("OnboardingScreen")
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF388E3C))
            ) {
                Text(text = "Get Started")
            }
            // A TextButton has no fill, so the label's colour is set on the Text itself.
            TextButton(onClick = {
                logsEvent(BaseApplication.firebaseAnalytics, "loginButtonClicked", "HelloScreen")
                navController.navigate("SignInScreen")
            }) {
                Text(text = "I already have an account", color = Color(0xFF388E3C))
            }
        }
    }
}
