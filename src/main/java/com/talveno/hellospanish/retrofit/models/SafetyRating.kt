/*
 * Pairs a category with its probability label, both kept as plain strings.
 */
package com.talveno.hellospanish.retrofit.models

data class SafetyRating(
    val category: String,
    val probability: String
)
