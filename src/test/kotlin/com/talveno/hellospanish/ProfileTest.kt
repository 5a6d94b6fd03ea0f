package com.talveno.hellospanish

import android.util.Base64
import androidx.compose.ui.test.onNodeWithText
import com.talveno.hellospanish.data.SharedPrefManager
import com.talveno.hellospanish.util.SecurityUtils
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.Signature
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileTest : AppTestBase() {

    @Test
    fun profileShowsTheStoredDetailsAndOffersPremiumOnlyToANonSubscriber() {
        val email = newEmail()
        signIn(email)
        launch()
        waitUntil { mainManager.getProfileDataByKey("USER_EMAIL") == email }
        click("Profile")
        waitForText(email)
        waitForText("Ana")
        waitForText("🇫🇷 French")
        waitForText("🚀 Advanced")
        click("Settings")
        waitForText("Log out")
        activity.onBackPressedDispatcher.onBackPressed()

        // The offer lists what billing returns, which is nothing without a store, and stays unpaid.
        click("Go Premium")
        waitForText("No plans available right now")
        assertFalse(mainManager.isSubscribed())
        activity.onBackPressedDispatcher.onBackPressed()

        SharedPrefManager(context).saveSubscribeValueToPref(true)
        click("Home")
        click("Profile")
        waitForText(email)
        compose.onNodeWithText("Go Premium").assertDoesNotExist()
    }

    @Test
    fun aPurchaseIsVerifiedOnlyWithTheSignatureOfTheKeysOwner() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val purchase = """{"productId":"hellospanish_monthly","purchaseState":0}"""
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(purchase.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        assertTrue(SecurityUtils().verifyPurchase(publicKey, purchase, signature))
        assertFalse(SecurityUtils().verifyPurchase(publicKey, purchase.replace("0}", "1}"), signature))
        assertThrows(IOException::class.java) {
            SecurityUtils().verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", purchase, signature)
        }
    }

    @Test
    fun screenAndButtonEventsReachMixpanel() {
        launch()
        click("Get Started")
        waitUntil { mixpanelEvents().any { "getStartedButtonClicked" in it } }
        assertTrue(mixpanelEvents().any { "screenViewed" in it && "HelloScreen" in it })
    }
}
