/*
 * Gson binds the message, success and tokens keys here, and each field is nullable when its key is
 * absent.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("message")
    var message: String?,
    @SerializedName("success")
    var success: Boolean?,
    @SerializedName("tokens")
    var tokens: Tokens?
)
