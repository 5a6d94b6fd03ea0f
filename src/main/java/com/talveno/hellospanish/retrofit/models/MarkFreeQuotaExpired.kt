/*
 * Carries a reply's message and success flag, both declared non-null and bound by Gson.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class MarkFreeQuotaExpired(
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean
)
