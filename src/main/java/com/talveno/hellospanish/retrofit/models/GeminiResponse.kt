/*
 * Top level of a Gemini reply: candidate list plus usage metadata.
 */
package com.talveno.hellospanish.retrofit.models

data class GeminiResponse(
    val candidates: List<Candidate>,
    val usageMetadata: UsageMetadata
)
