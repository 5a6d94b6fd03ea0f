/*
 * Content of a Gemini message: its parts list and the sender role.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class GeminiContent(
    val parts: List<Part>,
    @SerializedName("role")
    val role: String
)
