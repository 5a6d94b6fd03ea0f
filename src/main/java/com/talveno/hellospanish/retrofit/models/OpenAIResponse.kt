/*
 * Holds a reply's id, creation time, model, choices and usage, and backticks let the keyword
 * object name a property.
 */
package com.talveno.hellospanish.retrofit.models

data class OpenAIResponse(
    val id: String,
    val `object`: String,
    val created: Long,
    val model: String,
    val systemFingerprint: String,
    val choices: List<Choice>,
    val usage: Usage
)
