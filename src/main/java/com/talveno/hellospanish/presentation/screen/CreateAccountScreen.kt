/*
 * Renders a registration screen over a cropped background image, with email and password signup,
 * Google sign-in and a link to the sign-in route. In the Google path, the activity-result launcher
 * passes the returned intent to the view model's handleSignInResult. The account that then arrives
 * on signInSuccess has its ID token forwarded to getGoogleLogin. A successful googleLoginResponse
 * that carries an access token saves that token and calls onSignInSuccess. In the email path, the
 * button calls registerWithEmail, and registerResponse drives the loading flag, the success
 * callback or a failure toast. Each view-model flow is collected into Compose state, and a
 * LaunchedEffect keyed on the collected value reacts to it, so an effect restarts only when that
 * value changes.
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
import androidx.compose.material.icons.filled.KeyboardArrowLeft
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
 * Tag for the Log.e calls below.
 */
private const val TAG = "CreateAccountScreen"

/**
 * The caller supplies the nav controller used for back and login navigation, the AuthViewModel
 * whose flows drive every reaction here, and onSignInSuccess, which either the Google path or the
 * email path may invoke.
 */
@Composable
fun CreateAccountScreen(
  navController: NavController,
  authViewModel: AuthViewModel,
  onSignInSuccess: () -> Unit
) {
  // Keyed on Unit, so the screen-view event is logged once each time the screen enters
  // composition, not on every recomposition.
  LaunchedEffect(Unit) {
    logsEvent(
      firebaseAnalytics = BaseApplication.firebaseAnalytics,
      itemName = "screenViewed",
      screenName = "CreateAccountScreen"
    )
  }
  val context = LocalContext.current
  // Text state shared with EmailEdit and PasswordEdit; remember keeps it across recompositions but
  // not across a configuration change.
  val email = remember { mutableStateOf("") }
  val password = remember { mutableStateOf("") }
  // The launcher is registered during composition, and its callback turns the result intent into a
  // sign-in task that the view model resolves into signInSuccess or signInFailure.
  val launcher =
    rememberLauncherForActivityResult(
      contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
      val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
      authViewModel.handleSignInResult(task)
    }
  // Used only by the Google row's click handler to build the sign-in intent.
  val googleSignInClient = GoogleSignInUtil.getGoogleSignInClient(context)
  // Both start as null, so the two effects below do nothing until the view model emits.
  val signInSuccess by authViewModel.signInSuccess.collectAsState(initial = null)
  val signInFailure by authViewModel.signInFailure.collectAsState(initial = null)
  // Both are kept as State objects rather than delegated, so the effects read .value; the Empty
  // initial value falls into each effect's else branch.
  val googleLoginResponse = authViewModel.googleLoginResponse.collectAsState(initial = ApiState.Empty())
  val registerResponse = authViewModel.registerResponse.collectAsState(initial = ApiState.Empty())
  // Set only by the registerResponse effect at the end; it blocks button taps and shows the
  // spinner.
  val isLoading = remember { mutableStateOf(false) } // Manage loading

  // Runs for each new account value. An account without an ID token still shows the toast but
  // never reaches getGoogleLogin, so the Google path stops there.
  LaunchedEffect(signInSuccess) {
    signInSuccess?.let { account ->
      Toast.makeText(context, "Signed in as ${account.displayName}", Toast.LENGTH_SHORT).show()
      val idToken = account.idToken
      // Logs only whether the token exists, never the token itself.
      Log.e(TAG, "SignInScreen: signInSuccess!!.idToken present: " + (idToken != null))
      idToken?.let {
        Log.e(TAG, "SignInScreen: authViewModel.getGoogleLogin called")
        authViewModel.getGoogleLogin(
          idToken = it,
          email = account.email,
          displayName = account.displayName,
          photoUrl = account.photoUrl?.toString()
        )
      }
    }
  }
  // If the same error value is emitted again, the key is unchanged, so the effect does not restart
  // and no second toast appears.
  LaunchedEffect(signInFailure) {
    signInFailure?.let { error ->
      Toast.makeText(context, "Sign in failed: $error", Toast.LENGTH_SHORT).show()
    }
  }

  // Second step of the Google path. A Success without an access token does nothing and shows no
  // message, and Loading and Empty are ignored.
  LaunchedEffect(googleLoginResponse.value) {
    when (val response = googleLoginResponse.value) {
      is ApiState.Success -> {
        val accessToken = response.data?.tokens?.accessToken
        accessToken?.let {
          // The token is handed to the view model before onSignInSuccess runs.
          authViewModel.saveAccessToken(it)
          onSignInSuccess()
        }
      }

      is ApiState.Failure -> {
        // msg is used as a Throwable, and its localized message is shown to the user.
        val errorMsg = response.msg.localizedMessage
        Log.e(TAG, "SignInScreen: errorMsg " + errorMsg)
        Toast.makeText(context, "API call failed: $errorMsg", Toast.LENGTH_SHORT).show()
      }

      else -> {}
    }
  }

  // The Box layers the full-screen background image under the scrollable content column.
  Box(modifier = Modifier.fillMaxSize()) {
    Image(
      painter = painterResource(id = R.drawable.background_16_9_spanish),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop
    )
    // verticalScroll lets the card scroll on short screens; Arrangement.Center only matters when
    // the content is shorter than the viewport.
    Column(
      modifier = Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      IconButton(
        onClick = { navController.popBackStack() }, // Navigate back when clicked
        modifier = Modifier.align(Alignment.Start) // Align to the start of the column
      ) {
        Icon(
          imageVector = Icons.Default.KeyboardArrowLeft,
          contentDescription = "Back",
          modifier = Modifier.size(48.dp),
          tint = Color.Black
        )
      }
      // The spacer is 12% of the screen height; for example, an 800dp-tall screen gives a 96dp
      // spacer.
      val spacerHeight = (LocalConfiguration.current.screenHeightDp * 0.12).toFloat().dp
      Spacer(modifier = Modifier.height(spacerHeight))
      Card(
        modifier = Modifier.fillMaxWidth().background(Color.Transparent),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
      ) {
        Column(
          modifier = Modifier.fillMaxSize().background(Color.White).padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(16.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // Builds a three-line heading with only the middle line in red.
          val annotatedString = buildAnnotatedString {
            append("Hey,\n")
            withStyle(style = SpanStyle(color = Color.Red)) { append("Create\n") }
            append("Your Account")
          }
          Text(
            text = annotatedString,
            modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
            color = Color(0xFF333333),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis
          )
          EmailEdit(email)
          PasswordEdit(password)
          // This Box acts as the submit button. Because clickable comes before padding in the
          // chain, taps on the padded area also register.
          Box(
            modifier =
              Modifier.fillMaxWidth()
                .background(Color(0xFF4CAF50), RoundedCornerShape(100.dp))
                .clickable {
                  // Taps are ignored while a registration is loading. A whitespace-only field
                  // counts as non-empty here, so only truly empty fields trigger the toast.
                  if (!isLoading.value) { // Prevent multiple clicks if already loading
                    if (email.value.isNotEmpty() && password.value.isNotEmpty()) {
                      // The analytics event is logged only after a register call is issued, not on
                      // taps that are rejected.
                      authViewModel.registerWithEmail(email.value, password.value)
                      logsEvent(
                        firebaseAnalytics = BaseApplication.firebaseAnalytics,
                        itemName = "CreateAccountButtonClicked",
                        screenName = "CreateAccountScreen"
                      )
                    } else {
                      Toast.makeText(
                        context,
                        "Please enter both email and password",
                        Toast.LENGTH_SHORT
                      )
                        .show()
                    }
                  }
                }
                .padding(12.dp)
          ) {
            Text(
              text = "Continue to your account",
              modifier = Modifier.fillMaxWidth(),
              color = Color.White,
              fontSize = 16.sp,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.Center,
              overflow = TextOverflow.Ellipsis
            )
          }
          // The spinner appears under the button for as long as the registerResponse effect keeps
          // isLoading true.
          if (isLoading.value) {
            CircularProgressIndicator(color= Color(0xFF4CAF50))
          }

          Text(
            text = "or continue with",
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp),
            color = Color(0xFF888888),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis
          )
          // This Row is the Google button. Its click logs an event and launches the sign-in
          // intent, and the result returns through the launcher callback above.
          Row(
            modifier =
              Modifier.fillMaxWidth()
                .background(Color(0xFFEEEEEE), RoundedCornerShape(100.dp))
                .clickable {
                  logsEvent(
                    firebaseAnalytics = BaseApplication.firebaseAnalytics,
                    itemName = "GoogleloginButtonClicked",
                    screenName = "CreateAccountScreen"
                  )
                  val signInIntent = GoogleSignInUtil.getSignInIntent(googleSignInClient)
                  launcher.launch(signInIntent)
                }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
          ) {
            Image(
              painter = painterResource(id = R.drawable.google_icon),
              contentDescription = null,
              modifier = Modifier.size(34.dp)
            )
            Text(
              text = "Google",
              modifier = Modifier.padding(start = 8.dp),
              color = Color(0xFF333333),
              fontSize = 15.sp,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.Left,
              overflow = TextOverflow.Ellipsis
            )
          }

          // Footer with a link to the sign-in screen.
          Row(
            modifier = Modifier.padding(top = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
          ) {
            Text(
              text = "Already have an account?",
              color = Color(0xFF888888),
              fontSize = 13.sp,
              fontWeight = FontWeight.Normal,
              textAlign = TextAlign.Left,
              overflow = TextOverflow.Ellipsis
            )
            Text(
              text = "Login",
              modifier =
                Modifier.clickable {
                  logsEvent(
                    firebaseAnalytics = BaseApplication.firebaseAnalytics,
                    itemName = "loginButtonClicked",
                    screenName = "CreateAccountScreen"
                  )
                  // navigate pushes SignInScreen on top of this screen without popping it, so
                  // pressing back from there returns here.
                  navController.navigate("SignInScreen")
                }
                  .padding(start = 4.dp),
              color = Color(0xFF4CAF50),
              fontSize = 13.sp,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.Left,
              overflow = TextOverflow.Ellipsis
            )
          }
        }
      }
    }
  }
  // Final step of the email path. Loading sets the flag. Success clears it and calls
  // onSignInSuccess without saving any token here, unlike the Google path. Failure clears it and
  // shows the error. Empty, or any other state, also clears it.
  LaunchedEffect(registerResponse.value) {
    when (val response = registerResponse.value) {
      is ApiState.Loading -> isLoading.value = true
      is ApiState.Success -> {
        isLoading.value = false
        onSignInSuccess()
      }

      is ApiState.Failure -> {
        isLoading.value = false
        Toast.makeText(
          context,
          "Registration failed: ${response.msg.localizedMessage}",
          Toast.LENGTH_SHORT
        )
          .show()
      }

      else -> isLoading.value = false
    }
  }
}
