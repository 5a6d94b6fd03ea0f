/*
 * Carries two integer token counts, for the prompt and the candidates.
 */
package com.talveno.hellospanish.retrofit.models

data class UsageMetadata(
    val promptTokenCount: Int,
    val candidatesTokenCount: Int
)
