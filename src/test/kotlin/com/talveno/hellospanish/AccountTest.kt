package com.talveno.hellospanish

import android.app.Activity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.talveno.hellospanish.util.ApiState
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTestBase() {

    private fun typeEmailAndPassword(email: String, password: String) {
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
    }

    private fun waitForToast(text: String) =
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith(text) == true }

    @Test
    fun signUpTakesTheOnboardingAnswersToTheNewAccount() {
        val email = newEmail()
        launch()
        click("Get Started")
        // A language is a single answer: tapping it moves on to the next step.
        click("🇫🇷 French")
        click("📚 Grammar")
        click("🗣️ Speaking Fluency")
        click("Continue")
        waitForText("What's your proficiency level?")
        // The level step offers no way on until a level is picked.
        compose.onNodeWithText("Continue").assertDoesNotExist()
        click("🚀 Advanced")
        click("Continue")
        compose.onNode(hasSetTextAction()).performTextInput("Lucía")
        click("Finish")
        waitForText("Continue to your account")
        typeEmailAndPassword(email, PASSWORD)
        click("Continue to your account")
        waitForText("Practice With Maria")
        waitUntil { mainManager.getProfileDataByKey("USER_NAME") == "Lucía" }
        assertEquals("🇫🇷 French", mainManager.getProfileDataByKey("USER_NATIVE_LANGUAGE"))
        assertEquals("🚀 Advanced", mainManager.getProfileDataByKey("USER_PROFICIENCY_LEVEL"))
        assertEquals("📚 Grammar, 🗣️ Speaking Fluency", stub.users.getValue(email).profile["improvement_areas"])
    }

    @Test
    fun signInWithEmailAndPasswordOpensHomeWithCategories() {
        val email = newEmail()
        register(email)
        val logged = CopyOnWriteArrayList<String>()
        val logHandler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("").addHandler(logHandler)
        launch()
        click("I already have an account")
        typeEmailAndPassword(email, PASSWORD)
        click("Continue to your account")
        waitForText("Travel")
        assertTrue(mainManager.isLoggedIn())
        assertTrue(authViewModel.isLoggedIn.value)
        Logger.getLogger("").removeHandler(logHandler)
        // The calls are logged, but not the password or the session's token that they carry.
        assertTrue(logged.any { "login.php" in it })
        assertTrue(logged.none { PASSWORD in it || mainManager.getToken() in it })
    }

    @Test
    fun signInRefusesEmptyFieldsAndAWrongPassword() {
        val email = newEmail()
        register(email)
        launch()
        click("I already have an account")
        click("Continue to your account")
        waitForToast("Please enter both email and password")
        typeEmailAndPassword(email, "wrong-password")
        click("Continue to your account")
        waitForToast("Registration failed: The password is wrong.")
        assertTrue(!mainManager.isLoggedIn())
    }

    @Test
    fun googleSignInFailureShowsItsToastAndAnIdTokenSignsInThroughTheBackend() {
        val email = newEmail()
        launch()
        click("I already have an account")
        click("Google")
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        waitForToast("Sign in failed")

        authViewModel.getGoogleLogin("google-id-token", email, "Gabi", "https://example.com/gabi.png")
        waitForText("Practice With Maria")
        assertTrue(mainManager.isLoggedIn())
        assertEquals("Gabi", stub.users.getValue(email).profile["name"])
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndABadRefreshTokenFails() {
        signIn()
        launch()
        waitForText("At the Café")
        val oldToken = mainManager.getToken()
        stub.expireAccessTokens()
        authViewModel.getProfile()
        waitUntil { mainManager.getToken() != oldToken && authViewModel.profileResponse.value is ApiState.Success }
        assertNotEquals(oldToken, mainManager.getToken())

        mainManager.saveToken("unknown-token", "unknown-refresh-token")
        authViewModel.getProfile()
        waitUntil { authViewModel.profileResponse.value is ApiState.Failure }
    }
}
