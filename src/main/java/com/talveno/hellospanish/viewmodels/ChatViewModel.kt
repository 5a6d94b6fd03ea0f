/*
 * Runs a chat-based language practice session: sendMessage appends the learner's text, sends it
 * with a short history to ChatRepository and turns the reply into one or two bot messages in the
 * messages flow. Free users are metered through MainManager's message count and quota flag, while
 * subscribers skip that check. Failures are mapped to a readable string in the error flow, and
 * isTyping is true from the moment a message is queued until a reply, a quota block or an error
 * arrives. A separately initialized TextToSpeech engine reads messages aloud and is released when
 * the ViewModel is cleared.
 */
package com.talveno.hellospanish.viewmodels

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talveno.hellospanish.repository.ChatRepository
import com.talveno.hellospanish.repository.MainManager
import com.talveno.hellospanish.retrofit.models.ChatMessage
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

private const val TAG = "ChatViewModel"

class ChatViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val mainManager: MainManager
) : ViewModel() {

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _isTyping = MutableStateFlow(false)
    val isTyping: StateFlow<Boolean> = _isTyping

    /**
     * Stays null until initializeTextToSpeech runs, so speak does nothing before then.
     */
    private var textToSpeechEngine: TextToSpeech? = null
    fun clearMessages() {
        _messages.value = emptyList()
    }

    fun isSubscribed(): Boolean {
        return mainManager.isSubscribed()
    }

    fun sendMessage(message: String,prompt:String?, freeQuotaExpired: () -> Unit) {
        // Read once before the coroutine starts, so a subscription change during the request does
        // not affect it.
        val isSubscribed = mainManager.isSubscribed()
        // Add user message
        val userMessage = ChatMessage(message, isUser = true)
        // Appended before launching, so the history built below already contains this message.
        _messages.value = _messages.value + userMessage
        _isTyping.value = true
        viewModelScope.launch {
            try {
                // Includes the message just added, e.g. with 10 messages in the list this sends
                // items 7 to 10: the new message plus the three before it.
                val recentMessages = _messages.value.takeLast(4) // Last 2 exchanges (user + bot)
                val result  = when {
                    isSubscribed -> {
                        chatRepository.sendGeminiMessage(message, prompt, recentMessages)
                    }
                    else -> {
                        // Increment message count for free users
                        mainManager.incrementMessageCount()

                        // Check if we've reached the 30-message limit
                        if (mainManager.getMessageCount() >= 30 && !mainManager.isFreeQuotaExpired()) {
                            // Inside this block the local flag, the server and the callback are
                            // each updated only once; later messages hit the plain expired check
                            // below instead.
                            mainManager.setFreeQuotaExpired()
                            // Update API to mark user's free quota as expired
                            chatRepository.markFreeQuotaExpired()
                                .collect { }

                            _isTyping.value = false
                            freeQuotaExpired()
                            // Leaves the learner's message in the list with no reply.
                            return@launch
                        }

                        // If free quota has expired, block the request
                        if (mainManager.isFreeQuotaExpired()) {
                            _isTyping.value = false
                            freeQuotaExpired()
                            return@launch
                        }
                        chatRepository.sendGeminiMessage(message, prompt, recentMessages)
                    }
                }

                // Finds the first brace-balanced object, allowing up to three levels of nesting,
                // so JSON wrapped in extra prose or code fences can still be extracted.
                val jsonPattern = "\\{(?:[^{}]+|\\{(?:[^{}]+|\\{[^{}]*\\})*\\})*\\}"
                val regex = Regex(jsonPattern)
                val matchResult = regex.find(result.content)
                if (matchResult != null) {
                    val json = matchResult.value
                    try {
                        val jsonResponse = JSONObject(json)
                        // Missing keys give an empty string; a JSON null can come back as the text
                        // "null", which is why that string is also filtered below.
                        val correctionExplanation = jsonResponse.optString("correction_and_explanation", "")
                        val spanishResponse = jsonResponse.optString("spanish_response", "")

                        // Add correction as a separate message only if non-empty
                        if (correctionExplanation.isNotEmpty() && correctionExplanation!="null") {
                            // Added before the Spanish reply, so the correction always appears
                            // above it; if both fields are empty nothing is added and only the
                            // typing flag changes.
                            _messages.value = _messages.value + ChatMessage(correctionExplanation, isUser = false,containsCorrection=true)
                        }

                        // Add Spanish response as a separate message
                        if (spanishResponse.isNotEmpty()) {
                            _messages.value = _messages.value + ChatMessage(spanishResponse, isUser = false)
                        }

                        _isTyping.value = false
                    } catch (e: JSONException) {
                        // If JSON parsing fails, use the original result.content
                        _messages.value = _messages.value + ChatMessage(result.content, isUser = false)
                        _isTyping.value = false
                    }
                } else {
                    // If no JSON object is found, use the original result.content
                    _messages.value = _messages.value + ChatMessage(result.content, isUser = false)
                    _isTyping.value = false
                }

            } catch (e: Exception) {
                // Catches network, HTTP and any other failure from either repository call; the
                // learner's message stays in the list.
                handleException(e)
                _isTyping.value = false
            }
        }
    }

    /**
     * Fills the chat with a fixed sample conversation, mixing user messages, replies and
     * correction messages, with short pauses between some of them.
     */
    fun addDummyMessages() {
        // Add dummy messages to the messages list
        viewModelScope.launch {
            // User asks a question in English
            _messages.value = _messages.value + ChatMessage("Hello, how are you?", isUser = true)
            // Spanish and English responses
            delay(500)
            _messages.value = _messages.value + ChatMessage("Hola, ¿cómo estás?", isUser = false)
            _messages.value = _messages.value + ChatMessage("Please try to speak in Spanish for better practice.", isUser = false,containsCorrection = true)
            delay(500)
            _messages.value = _messages.value + ChatMessage("Por favor, intenta hablar en español para practicar mejor.", isUser = false)

            // User asks in Spanish without mistakes
            _messages.value = _messages.value + ChatMessage("¿Dónde está la biblioteca?", isUser = true)
            delay(500)
            _messages.value = _messages.value + ChatMessage("La biblioteca está al lado del ayuntamiento.", isUser = false)
            _messages.value = _messages.value + ChatMessage("Excellent Spanish, keep it up!", isUser = false,containsCorrection = true)
            _messages.value = _messages.value + ChatMessage("¡Excelente español, sigue así!", isUser = false)

            // User writes in English
            _messages.value = _messages.value + ChatMessage("I need directions to the airport.", isUser = true)
            delay(500)
            // Error response (to check highlighted error)
            _messages.value = _messages.value + ChatMessage("Error de servidor. Por favor, intenta de nuevo.", isUser = false)

            _messages.value = _messages.value + ChatMessage("Necesito direcciones al aeropuerto.", isUser = false)

            // User asks another question in Spanish
            _messages.value = _messages.value + ChatMessage("Quisiera reservar una mesa para dos.", isUser = true)
            delay(500)
            _messages.value = _messages.value + ChatMessage("¿Para qué fecha y hora le gustaría reservar?", isUser = false)
            val longMessage = "Has usado 'Quisiera' perfectamente. Es una manera educada de pedirlo."
            _messages.value = _messages.value + ChatMessage("You used 'Quisiera' perfectly. That's a polite way to ask.", isUser = false,containsCorrection = true)
            delay(500)
            _messages.value = _messages.value + ChatMessage(longMessage, isUser = false)

            delay(500)
            // Another quick question
            _messages.value = _messages.value + ChatMessage("What's the weather like?", isUser = true)
            delay(500)
            _messages.value = _messages.value + ChatMessage("Lo siento, no puedo acceder a esa información ahora.", isUser = false)
            _messages.value = _messages.value + ChatMessage("¿Cómo está el clima?", isUser = false)

        }
    }

    private fun handleException(e: Exception) {
        val errorMessage = when (e) {
            is HttpException -> {
                // Uses the raw error body when the server sent one, otherwise the exception's own
                // message.
                val errorBody = e.response()?.errorBody()?.string() ?: e.localizedMessage
                "API Error: $errorBody"
            }

            is IOException -> "Check your internet connection."
            else -> "An unexpected error occurred."
        }
        Log.e("checkme", "handleException: e ${e.localizedMessage} ")
        // Stays set until clearError is called.
        _error.value = errorMessage
    }

    fun clearError() {
        _error.value = null
    }

    // Initialize Text-to-Speech engine
    fun initializeTextToSpeech(context: Context) {
        // The callback runs asynchronously after construction, by which point textToSpeechEngine
        // has already been assigned.
        textToSpeechEngine = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = textToSpeechEngine?.setLanguage(Locale("es", "ES")) // Set to Spanish (Spain)
                // If Spanish voice data is missing or unsupported, switches to US English.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "Spanish not supported, falling back to US English")
                    // Fall back to US English if Spanish is unavailable
                    textToSpeechEngine?.language = Locale.US
                }
            } else {
                Log.e("TTS", "Initialization of TextToSpeech failed")
            }
        }
    }

    // Method to speak the message
    fun speak(text: String) {
        // QUEUE_FLUSH drops whatever is being spoken or queued, so only the latest message is
        // heard.
        textToSpeechEngine?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    override fun onCleared() {
        // Clean up the TTS engine when the ViewModel is cleared
        textToSpeechEngine?.stop()
        // Stopped before shutdown so no speech continues after the engine is released.
        textToSpeechEngine?.shutdown()
        super.onCleared()
    }


    /**
     * Sends the quota-expired call on its own, outside the message flow; the returned Job lets the
     * caller wait for it or cancel it.
     */
    fun markFreeQuotaExpired(): Job {
        return viewModelScope.launch {
            chatRepository.markFreeQuotaExpired().collect { }
        }
    }
}
