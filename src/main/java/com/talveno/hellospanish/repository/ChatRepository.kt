package com.talveno.hellospanish.repository

import com.talveno.hellospanish.retrofit.models.ChatMessage
import com.talveno.hellospanish.retrofit.models.MarkFreeQuotaExpired
import com.talveno.hellospanish.retrofit.network.ApiService
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// The tutor's instruction for the chat with Maria, which has no scenario prompt of its own.
private const val DEFAULT_PROMPT = "You are Maria, a friendly Spanish tutor chatting with a learner. " +
    "Answer only with a JSON object with two keys: \"correction_and_explanation\", in English, " +
    "pointing out and explaining the mistakes in the learner's last message, or null when it has " +
    "none; and \"spanish_response\", your reply in simple Spanish that keeps the conversation going."

/**
 * The tutor's replies (Gemini) and the free-quota flag on the backend. The OpenAI service is held
 * for its completion endpoint, which no chat uses now.
 */
class ChatRepository @Inject constructor(
    @Named("OpenAI") private val apiServiceOpenAI: ApiService,
    @Named("Gemini") private val apiServiceGemini: ApiService,
    @Named("System") private val apiServiceSystem: ApiService,
    private val mainManager: MainManager
) {

    /**
     * Sends the conversation so far with the new message last, under the scenario's prompt, and
     * returns the tutor's reply as a message whose content is the model's text.
     */
    suspend fun sendGeminiMessage(
        message: String,
        prompt: String?,
        recentMessages: List<ChatMessage>
    ): ChatMessage = withContext(Dispatchers.IO) {
        // recentMessages usually ends with this message already; it is sent once.
        val history = if (recentMessages.lastOrNull() == ChatMessage(message, isUser = true)) {
            recentMessages.dropLast(1)
        } else {
            recentMessages
        }
        val contents = JSONArray()
        (history + ChatMessage(message, isUser = true)).forEach {
            contents.put(textContent(if (it.isUser) "user" else "model", it.content))
        }
        val request = JSONObject()
            .put("system_instruction", textContent(null, prompt ?: DEFAULT_PROMPT))
            .put("contents", contents)
        val response = apiServiceGemini.postGeminiCompletion(
            System.getProperty("hellospanish.gemini.key", ""),
            request.toString().toRequestBody("application/json".toMediaType())
        )
        ChatMessage(response.candidates.first().content.parts.joinToString("") { it.text }, isUser = false)
    }

    fun markFreeQuotaExpired(): Flow<MarkFreeQuotaExpired> = flow {
        emit(apiServiceSystem.markFreeQuotaExpired("Bearer ${mainManager.getToken()}"))
    }.flowOn(Dispatchers.IO)

    private fun textContent(role: String?, text: String): JSONObject {
        val content = JSONObject().put("parts", JSONArray().put(JSONObject().put("text", text)))
        return if (role == null) content else content.put("role", role)
    }
}
