/*
 * Holds optional tokens; Gson leaves it null when the key is missing.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("tokens")
    var tokens: Tokens?
)
