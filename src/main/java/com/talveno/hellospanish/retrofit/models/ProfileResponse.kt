/*
 * Binds a profile reply's success flag, user and tokens, all nullable, so omitted JSON keys stay
 * null.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("success")
    var success: Boolean?,
    @SerializedName("user")
    var user: User?,

    @SerializedName("tokens")
    var tokens: Tokens?
)
