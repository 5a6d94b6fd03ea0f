/*
 * One Gemini reply candidate; Gson may still leave any field null when absent.
 */
package com.talveno.hellospanish.retrofit.models

data class Candidate(
    val content: GeminiContent,
    val finishReason: String,
    val index: Int,
    val safetyRatings: List<SafetyRating>
)
