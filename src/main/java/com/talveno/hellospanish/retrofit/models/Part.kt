package com.talveno.hellospanish.retrofit.models

/**
 * One piece of a Gemini message; the tutor's replies are text only.
 */
data class Part(
    val text: String
)
