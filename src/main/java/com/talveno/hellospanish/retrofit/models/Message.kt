/*
 * Pairs a role with its content text, and without annotations the JSON keys are the property
 * names.
 */
package com.talveno.hellospanish.retrofit.models

data class Message(
    val role: String,
    val content: String
)
