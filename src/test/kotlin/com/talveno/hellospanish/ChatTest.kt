package com.talveno.hellospanish

import android.content.ClipboardManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

class ChatTest : AppTestBase() {
    private val englishReply = "No entiendo «I want coffee». ¿Quieres decir «Yo quiero café»?"

    private fun send(message: String) {
        compose.onNode(hasSetTextAction()).performTextInput(message)
        compose.onNode(hasContentDescription("") and hasAnyAncestor(hasSetTextAction())).performClick()
    }

    private fun instruction() =
        stub.lastGeminiRequest!!.getAsJsonObject("system_instruction")["parts"].asJsonArray[0].asJsonObject["text"].asString

    @Test
    fun homeShowsEachCategoryWithItsCompletedOfTotalBadge() {
        signIn()
        launch()
        waitForText("At the Café")
        waitForText("1/2")
        waitForText("2/3")
        waitForText("0/1")
    }

    @Test
    fun homeShowsTheFailureWhenTheBackendRefusesTheSession() {
        mainManager.saveToken("unknown-token", "unknown-refresh-token")
        launch()
        waitForText("Failed to load data")
    }

    @Test
    fun aCategoryOpensItsScenariosEachOnce() {
        signIn()
        launch()
        click("Travel")
        waitForText("Buying a train ticket")
        compose.onAllNodesWithText("Buying a train ticket").assertCountEquals(1)
        compose.onAllNodesWithText("Lost at the airport").assertCountEquals(1)
    }

    @Test
    fun aScenarioChatSendsItsPromptAndShowsTheTipAndTheSpanishReply() {
        signIn()
        launch()
        click("At the Café")
        click("Ordering a coffee")
        waitForText("Write a message")
        send("I want coffee")
        waitForText(englishReply)
        waitForText("Tip")
        waitForText("Try to write in Spanish. You could say: \"Yo quiero café\"")
        compose.onAllNodesWithText("Ana María").assertCountEquals(1)
        assertTrue(instruction().startsWith("You are Ana María, a waitress in a café in Madrid."))
    }

    @Test
    fun theBannersChatIsWithMariaAndTheDefaultTutor() {
        signIn()
        launch()
        click("Continue")
        waitForText("Maria")
        send("Hola amigo")
        waitForText("¡Muy bien! Dijiste: «Hola amigo». ¿Qué más quieres contarme?")
        compose.onNodeWithText("Tip").assertDoesNotExist()
        assertTrue(instruction().startsWith("You are Maria, a friendly Spanish tutor"))
        // Typing and the reply redraw the screen, and the screen's view is still counted once.
        waitUntil { mixpanelEvents().any { "sendButtonClicked" in it } }
        assertEquals(1, mixpanelEvents().count { "screenViewed" in it && "MessageScreen" in it })
    }

    @Test
    fun theThirtiethFreeMessageEndsTheQuotaOnTheBackendAndLaterOnesStayBlocked() {
        val email = newEmail()
        signIn(email)
        repeat(29) { mainManager.incrementMessageCount() }
        launch()
        click("Continue")
        send("Hola")
        waitForText("No plans available right now")
        waitUntil { stub.users.getValue(email).freeQuotaExpired == 1 }
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Write a message")
        send("Hola otra vez")
        waitForText("No plans available right now")
        assertNull(stub.lastGeminiRequest)
        assertTrue(mainManager.isFreeQuotaExpired())
    }

    @Test
    fun aFailingTutorCallShowsItsErrorInASnackbar() {
        signIn()
        System.setProperty("hellospanish.gemini.key", "not-the-key")
        launch()
        click("Continue")
        send("Hola")
        waitForText("API Error:", substring = true)
        waitForText("API key not valid", substring = true)
    }

    @Test
    fun aReplyCanBeTranslatedSpokenAndCopied() {
        signIn()
        launch()
        click("Continue")
        send("I want coffee")
        waitForText(englishReply)

        compose.onNodeWithContentDescription("Translate").performClick()
        waitForText("Translation: ")
        waitForText("No entiendo «I want coffee». ¿Quieres decir «I want coffee»?")

        compose.onNodeWithContentDescription("Pronounce").performClick()
        assertEquals(englishReply, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        compose.onNodeWithText(englishReply).performTouchInput { longClick() }
        compose.waitForIdle()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals(englishReply, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast())
    }
}
