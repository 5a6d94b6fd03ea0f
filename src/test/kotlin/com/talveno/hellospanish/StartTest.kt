package com.talveno.hellospanish

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun signedOutOpensHelloWithItsWaysToOnboardingAndSignIn() {
        launch()
        compose.onNodeWithText("¡Hola!").assertIsDisplayed()
        click("Get Started")
        waitForText("What language do you speak?")
        activity.onBackPressedDispatcher.onBackPressed()
        click("I already have an account")
        waitForText("Don’t have an account?")
    }

    @Test
    fun signedInOpensHomeWithProfileAndCategoriesLoading() {
        val email = newEmail()
        signIn(email)
        launch()
        waitForText("Practice With Maria")
        waitForText("At the Café")
        waitUntil { mainManager.getProfileDataByKey("USER_EMAIL") == email }
        assertEquals("Ana", mainManager.getProfileDataByKey("USER_NAME"))
    }

    @Test
    fun bottomBarSwitchesBetweenHomeAndProfile() {
        signIn()
        launch()
        click("Profile")
        waitForText("Settings")
        click("Home")
        waitForText("Practice With Maria")
    }

    @Test
    fun settingsOpensTermsAndLogOutEndsTheSessionButKeepsTheQuota() {
        signIn()
        mainManager.incrementMessageCount()
        mainManager.setFreeQuotaExpired()
        launch()
        click("Profile")
        click("Settings")
        click("Terms of Service")
        waitForText("By using this app you agree", substring = true)
        activity.onBackPressedDispatcher.onBackPressed()
        click("Log out")
        waitForText("¡Hola!")
        assertFalse(mainManager.isLoggedIn())
        assertEquals(null, mainManager.getProfileDataByKey("USER_NAME"))
        assertEquals(1, mainManager.getMessageCount())
        assertTrue(mainManager.isFreeQuotaExpired())
    }
}
