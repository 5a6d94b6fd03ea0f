/*
 * Shows a chat screen that turns the `ChatViewModel`'s messages, typing flag and error into
 * Compose state, draws each message as a correction, user or receiver card in a scrolling list,
 * and sends typed input back through the view model. Text-to-speech is set up when the screen
 * enters composition, and `clearMessages` is called when it leaves. Errors appear as short
 * snackbars and are then cleared in the view model. A send whose callback fires shows a quota
 * snackbar and moves to the subscription screen.
 */
package com.talveno.hellospanish.presentation.screen

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.talveno.hellospanish.BaseApplication
import com.talveno.hellospanish.presentation.components.CorrectionMessageCard
import com.talveno.hellospanish.presentation.components.MessengerItemCard
import com.talveno.hellospanish.presentation.components.ReceiverMessageItemCard
import com.talveno.hellospanish.presentation.components.ToolbarMessage
import com.talveno.hellospanish.presentation.components.TypingIndicator
import com.talveno.hellospanish.presentation.components.WriteMessageCard
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.util.logsEvent
import com.talveno.hellospanish.viewmodels.ChatViewModel
import kotlinx.coroutines.launch

/**
 * `scenario`, `backgroundColor` and `drawableResource` all default to null and are passed
 * unchanged to the toolbar; only `scenario`'s prompts also reach `sendMessage`.
 */
@Composable
fun MessageScreen(
    navController: NavController,
    chatViewModel: ChatViewModel,
    scenario: GetCategoriesScenarios.Data.Scenario? = null,
    backgroundColor: Int? = null,
    drawableResource: Int? = null,
) {
    // A `Unit` key runs this once each time the screen enters composition, not on every
    // recomposition, so the view event is logged once per visit.
    LaunchedEffect(Unit) {
        logsEvent(BaseApplication.firebaseAnalytics, "screenViewed",
            "MessageScreen")
    }
    // Every new list from the view model recomposes the list below and may retrigger the scroll
    // effect, which is keyed on its size.
    val messages by chatViewModel.messages.collectAsState()
    val error by chatViewModel.error.collectAsState()
    // `remember` keeps one host across recompositions, so the error effect and the send callback
    // queue snackbars on the same host.
    val snackbarHostState = remember { SnackbarHostState() }
    val isTyping by chatViewModel.isTyping.collectAsState()

    // Local state for input message
    val (input, setInput) = remember { mutableStateOf("") }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current
    // Setup and cleanup are paired under a `Unit` key. `initializeTextToSpeech` runs on entry, and
    // `clearMessages` runs on leaving, so the next visit does not show the old conversation.
    DisposableEffect(Unit) {
        chatViewModel.initializeTextToSpeech(context)
        onDispose {
            chatViewModel.clearMessages()
        }
    }
    // Scroll to the end whenever messages change
    LaunchedEffect(messages.size) {
        // Target index equals the message count, which is one past the last message and is where
        // the typing indicator sits. With 3 messages at indices 0–2, it scrolls to index 3.
        coroutineScope.launch {
            listState.animateScrollToItem(messages.size)
        }
    }

    // Show error messages
    LaunchedEffect(error) {
        // `showSnackbar` suspends until the snackbar is dismissed or times out, so `clearError` is
        // called only after that.
        error?.let {
            snackbarHostState.showSnackbar(it, duration = SnackbarDuration.Short)
            chatViewModel.clearError()
        }
    }


    // The Scaffold's padding is applied to the Column so the list and input sit below the toolbar.
    Scaffold(
        topBar = {
            ToolbarMessage(
                navController = navController,
                scenario = scenario,
                backgroundColor = backgroundColor,
                drawableResource = drawableResource
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
        containerColor = Color.White
    ) { padding ->
        Column(modifier = Modifier
            .padding(padding)
            .fillMaxSize()) {

            // Messages List
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp, bottom = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // `containsCorrection` is checked first, so a message flagged as a correction uses
                // the correction card even when `isUser` is true.
                items(messages) { message ->
                    Log.e("checkme", "MessageScreen: message "+message )
                    if (message.containsCorrection) {
                        CorrectionMessageCard(
                            message = message.content
                        )
                    } else if (message.isUser) {
                        // User message
                        MessengerItemCard(
                            modifier = Modifier.align(Alignment.End),
                            message = message.content
                        )
                    } else {
                        // Receiver's message
                        ReceiverMessageItemCard(message = message.content ) {
                            // The text that the card hands back is spoken through the
                            // text-to-speech set up in the `DisposableEffect` above.
                            chatViewModel.speak(it)
                        }
                    }
                }
                // Show typing indicator if typing
                if (isTyping) {
                    // The indicator is one extra item after all messages, and it disappears as
                    // soon as `isTyping` turns false.
                    item {
                        TypingIndicator()
                    }
                }
            }


            // Write Message Card
            WriteMessageCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
                value = input,
                onValueChange = setInput,
                onClickSend = {
                    if (input.isNotEmpty()){
                        // Only non-empty input reaches here. The length is logged as a string, so
                        // a whitespace-only message still counts and is sent.
                        logsEvent(BaseApplication.firebaseAnalytics,"sendButtonClicked", "ChatScreen",
                            mapOf("messageLength" to input.length.toString()))
                        // The trailing lambda launches the snackbar in the screen's scope and
                        // navigates straight away, without waiting for the snackbar to finish.
                        chatViewModel.sendMessage(input,scenario?.prompts){
                            coroutineScope.launch {
                                snackbarHostState.showSnackbar(
                                    "Free quota expired",
                                    duration = SnackbarDuration.Short
                                )
                            }
                            navController.navigate("SubscribeOfferScreen")
                        }
                        // The field is cleared right after the call, without waiting for a reply.
                        // Input stays disabled while `isTyping` is true.
                        setInput("")  // clear the input field
                    }
                },
            enabled = !isTyping
            )
        }
    }
}
