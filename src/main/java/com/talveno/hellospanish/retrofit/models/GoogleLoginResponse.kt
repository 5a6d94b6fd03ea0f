/*
 * Gson fills these nullable fields from a login reply's JSON, so any missing key reads as null.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class GoogleLoginResponse(
    @SerializedName("message")
    var message: String?,
    @SerializedName("success")
    var success: Boolean?,
    @SerializedName("tokens")
    var tokens: Tokens?
)
