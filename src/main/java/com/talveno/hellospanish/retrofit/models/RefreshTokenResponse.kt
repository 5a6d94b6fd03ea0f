/*
 * Holds a token refresh reply's success flag and returned tokens, both declared non-null.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("tokens")
    val tokens: Tokens
)
