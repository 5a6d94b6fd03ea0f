/*
 * Carries three integer token counts: prompt, completion and total.
 */
package com.talveno.hellospanish.retrofit.models

data class Usage(
    val promptTokens: Int,
    val completionTokens: Int,
    val totalTokens: Int
)
