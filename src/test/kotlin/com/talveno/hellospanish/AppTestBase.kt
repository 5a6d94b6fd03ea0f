package com.talveno.hellospanish

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.talveno.hellospanish.data.SharedPrefManager
import com.talveno.hellospanish.repository.MainManager
import com.talveno.hellospanish.retrofit.di.AppModule
import com.talveno.hellospanish.util.createFormUrlEncodedRequestBody
import com.talveno.hellospanish.viewmodels.AuthViewModel
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * The app as MainActivity starts it, with the stand-ins of stubs/ on loopback: each test gets a
 * fresh backend, and launches the activity once it has set up what the start should find.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class AppTestBase {
    lateinit var stub: StubServer
    val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() = StubServer.start().use { stub = it; base.evaluate() }
        }
    }.around(compose)

    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity

    val context: Application get() = ApplicationProvider.getApplicationContext()
    val mainManager get() = MainManager(SharedPrefManager(context))
    val authViewModel get() = ViewModelProvider(activity)[AuthViewModel::class.java]

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    fun newEmail() = "learner-${UUID.randomUUID()}@example.com"

    /** Makes an account as sign-up does (Firebase Auth, then register.php) and returns its tokens. */
    fun register(email: String, password: String = PASSWORD) = runBlocking {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
        val api = AppModule.providesApiServiceSystem(AppModule.provideRetrofitForSystem(AppModule.provideGson()))
        api.register(createFormUrlEncodedRequestBody(
            "email" to email, "password" to password, "name" to "Ana",
            "native_language" to "🇫🇷 French", "proficiency_level" to "🚀 Advanced"
        )).data!!.tokens!!
    }

    /** Signs in as the start expects to find it: an account with its tokens saved. */
    fun signIn(email: String = newEmail()) {
        val tokens = register(email)
        mainManager.saveToken(tokens.accessToken!!, tokens.refreshToken!!)
    }

    /** Waits in real time, which the replies of the stand-ins take, for [condition]. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Condition still not met after 10 s" }
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitUntil { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) {
        waitForText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** The events Mixpanel has stored, each as its JSON text. */
    fun mixpanelEvents(): List<String> {
        val path = context.getDatabasePath("mixpanel")
        if (!path.exists()) return emptyList()
        return SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data FROM events", null).use { rows ->
                generateSequence { if (rows.moveToNext()) rows.getString(0) else null }.toList()
            }
        }
    }

    companion object {
        const val PASSWORD = "secret-1"
    }
}
