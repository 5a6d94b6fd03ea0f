package com.talveno.hellospanish.retrofit.models

/**
 * Data class representing a chat message.
 * @property content The message content
 * @property isUser true if the message is from the user, false if from AI
 * @property containsCorrection true if the message is a AI correction/ suggestion
 */
data class ChatMessage(
    val content: String,
    val isUser: Boolean,
    val containsCorrection: Boolean = false
)
