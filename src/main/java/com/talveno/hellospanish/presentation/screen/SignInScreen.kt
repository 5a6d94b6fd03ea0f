/*
 * Renders a sign-in form over a cropped background image and offers two ways in: email with
 * password, or a Google account. Typed text lives in local Compose state that EmailEdit and
 * PasswordEdit write into. The login button calls AuthViewModel.loginWithEmail, and the
 * loginResponse flow then drives the spinner, the error toasts and onSignInSuccess. On the Google
 * path, the launcher result goes to handleSignInResult, and an account emitted on signInSuccess
 * triggers getGoogleLogin with its id token. A successful googleLoginResponse that carries an
 * access token is saved and then calls onSignInSuccess. Each LaunchedEffect is keyed on one
 * collected value, so its body reruns only when that value changes.
 */
package com.talveno.hellospanish.presentation.screen

import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.R
import com.talveno.hellospanish.presentation.components.EmailEdit
import com.talveno.hellospanish.presentation.components.PasswordEdit
import com.talveno.hellospanish.util.ApiState
import com.talveno.hellospanish.util.GoogleSignInUtil
import com.talveno.hellospanish.util.logsEvent
import com.talveno.hellospanish.viewmodels.AuthViewModel

/**
 * Tag for the Log.e calls that trace the Google login path.
 */
private const val TAG = "SignInScreen"
@Composable
fun SignInScreen(
    navController: NavController,
    authViewModel: AuthViewModel,
    onSignInSuccess: () -> Unit,
) {

    // Keyed on Unit, so the screen-view event is logged once each time the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { logsEvent(BaseApplication.firebaseAnalytics,"screenViewed","SignInScreen") }
    val context = LocalContext.current
    // Held with remember rather than rememberSaveable, so the typed text survives recomposition
    // but not process or configuration recreation.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }


// Register for activity result
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        // Only forwards the picker result as a task; the screen reacts later through signInSuccess
        // or signInFailure, not inside this callback.
        authViewModel.handleSignInResult(task)
    }
    // Rebuilt from the context on each recomposition; the Google row uses it to build the sign-in
    // intent.
    val googleSignInClient = GoogleSignInUtil.getGoogleSignInClient(context)

    // Collect the flow values
    val signInSuccess by authViewModel.signInSuccess.collectAsState(initial = null)
    // Both start at null, so the two effects below do nothing until the view model emits
    // something.
    val signInFailure by authViewModel.signInFailure.collectAsState(initial = null)
    // Starting at Empty means each when below first falls into its else branch.
    val googleLoginResponse by authViewModel.googleLoginResponse.collectAsState(initial = ApiState.Empty())
    val loginResponse by authViewModel.loginResponse.collectAsState(initial = ApiState.Empty())

    // Mirrors whether loginResponse is Loading; it gates the login button and shows the spinner.
    val isLoading = remember { mutableStateOf(false) }

    // Handle sign-in success and failure
    LaunchedEffect(signInSuccess) {
        // Runs only for a non-null account, and always shows the toast; if idToken is null the
        // backend login is skipped silently.
        signInSuccess?.let { account ->
            Toast.makeText(context, "Signed in as ${account.displayName}", Toast.LENGTH_SHORT).show()
            val idToken = account.idToken
            Log.e(TAG, "SignInScreen: idToken received ${idToken != null} " )
            idToken?.let {
                Log.e(TAG, "SignInScreen: authViewModel.getGoogleLogin called" )
                // The optional profile fields are passed through as they are; photoUrl becomes a
                // String, or null when the account has no photo.
                authViewModel.getGoogleLogin(idToken, email = account.email,   displayName = account.displayName, photoUrl = account.photoUrl?.toString())
            }
        }
    }

    // Because the effect is keyed on the failure value, a repeat of an equal failure does not
    // change the state, so no second toast appears.
    LaunchedEffect(signInFailure) {
        signInFailure?.let {
            Toast.makeText(context, "Sign in failed: $it", Toast.LENGTH_SHORT).show()
        }
    }

    // Handle API response
    LaunchedEffect(googleLoginResponse) {
        // A delegated property cannot be smart-cast, which is why each branch casts
        // googleLoginResponse explicitly.
        when (googleLoginResponse) {
            is ApiState.Success -> {
                // A Success without an access token does nothing: no token is saved, nothing is
                // navigated and no message is shown.
                val token = (googleLoginResponse as ApiState.Success).data?.tokens?.accessToken
                token?.let {
                    authViewModel.saveAccessToken(it)
                    // The token is saved before the callback runs, so whatever the callback opens
                    // can already read it.
                    onSignInSuccess()
                }
            }
            is ApiState.Failure -> {
                // If the throwable has no message, the template below prints "null".
                val errorMsg = (googleLoginResponse as ApiState.Failure).msg.localizedMessage
                Log.e(TAG, "SignInScreen: errorMsg $errorMsg" )
                Toast.makeText(context, "API call failed: $errorMsg", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    // Handles the email/password request that the login button starts.
    LaunchedEffect(loginResponse) {
        when (loginResponse) {
            is ApiState.Loading -> {
                isLoading.value = true
            }
            is ApiState.Success -> {
                isLoading.value = false
                // Unlike the Google path, this branch reads no token and saves none before calling
                // onSignInSuccess.
                onSignInSuccess()

            }
            is ApiState.Failure -> {
                isLoading.value = false
                Toast.makeText(context, "Registration failed: ${(loginResponse as ApiState.Failure).msg.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
            else -> {

                // Empty and any other state clear the spinner, so the button becomes clickable
                // again.
                isLoading.value = false
            }
        }
    }



    // The Box stacks the full-screen background image behind the scrolling form.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.background_16_9_spanish),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // verticalScroll keeps the whole form reachable when the screen is short or the keyboard
        // covers part of it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Back pops the navigation back stack; it does not cancel a login already in progress.
            IconButton(
                onClick = {
                    navController.popBackStack()
                },
                modifier = Modifier.align(Alignment.Start)
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back"
                )
            }

            // The gap is 12% of the screen height: an 800dp-tall screen gives 96dp.
            Spacer(modifier = Modifier.height((LocalConfiguration.current.screenHeightDp * 0.12).dp))


            // The card itself is transparent, so the white comes from the inner Column's
            // background.
            Card(modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent), shape = RoundedCornerShape(16.dp), elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp)) {
                Column(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // Builds a three-line heading in which only "Welcome" is red.
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp), text = buildAnnotatedString {
                        append("Hey,\n")
                        withStyle(style = SpanStyle(color = Color.Red)) {
                            append("Welcome\n")
                        }
                        append("Back")
                    }, color = Color(0xFF333333), fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Left, overflow = TextOverflow.Ellipsis)


                    // Each editor receives the MutableState itself and writes typed text straight
                    // into it.
                    EmailEdit(email)
                    PasswordEdit(password)

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF4CAF50), shape = RoundedCornerShape(100.dp))
                            .clickable {
                                // Taps are ignored while a request is loading, so the same
                                // credentials are not sent twice.
                                if(!isLoading.value) {
                                    // Only emptiness is checked, so input made only of spaces
                                    // still reaches loginWithEmail.
                                    if (email.value.isNotEmpty() && password.value.isNotEmpty()) {
                                        authViewModel.loginWithEmail(email.value, password.value)
                                       // The click event is logged only when a request was
                                       // actually started, not when the toast is shown.
                                       logsEvent(BaseApplication.firebaseAnalytics,"loginAccountButtonClicked","SignInScreen")
                                    } else {
                                        Toast
                                            .makeText(
                                                context,
                                                "Please enter both email and password",
                                                Toast.LENGTH_SHORT
                                            )
                                            .show()

                                    }
                                }
                            }
                            .padding(12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(text = "Continue to your account", modifier = Modifier
                            .fillMaxWidth(), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis)
                    }

                    // CircularProgressIndicator
                    if (isLoading.value) {
                        // Shown below the button only while isLoading is true.
                        CircularProgressIndicator(color = Color(0xFF4CAF50))
                    }

                    Text(text = "or continue with", modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(8.dp), color = Color(0xFF888888), fontSize = 12.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis)


                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFEEEEEE), shape = RoundedCornerShape(100.dp))
                            .clickable {
                                // The Google row is not gated by isLoading, so it can be launched
                                // while an email login is still pending.
                                val signInIntent = GoogleSignInUtil.getSignInIntent(googleSignInClient)
                                launcher.launch(signInIntent)
                                logsEvent(BaseApplication.firebaseAnalytics,"googleLoginButtonClicked","SignInScreen")
                            }
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Image(
                            painter = painterResource(id = R.drawable.google_icon),
                            contentDescription = null,
                            modifier = Modifier.size(34.dp)
                        )
                      // A text label beside the icon, with a start padding to keep the two apart.
                      Text(text = "Google", modifier = Modifier.padding(start = 8.dp), color = Color(0xFF333333), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Left, overflow = TextOverflow.Ellipsis)

                    }

                    // Footer row that sends users without an account to sign-up.
                    Row(modifier = Modifier.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        Text(text = "Don’t have an account?", color = Color(0xFF888888), fontSize = 13.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Left, overflow = TextOverflow.Ellipsis)
                        Text(modifier = Modifier
                            .clickable { navController.navigate("OnboardingScreen")
                                logsEvent(BaseApplication.firebaseAnalytics,"signupButtonClicked","SignInScreen")
                            }
                            .padding(start = 4.dp), text = "Sign up", color = Color(0xFF4CAF50), fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Left, overflow = TextOverflow.Ellipsis)
                    }


                }

            }
        }
    }

}
