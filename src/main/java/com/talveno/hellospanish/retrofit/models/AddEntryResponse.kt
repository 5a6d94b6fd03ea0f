/*
 * Result of adding an entry, read from JSON keys success and message; message may be null.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class AddEntryResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?
)
