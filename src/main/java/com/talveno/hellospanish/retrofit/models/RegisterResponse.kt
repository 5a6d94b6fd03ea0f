/*
 * Wraps a registration reply's data payload and message, each nullable when the JSON omits it.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("message")
    var message: String?
)
