/*
 * One reply choice; Gson maps logprobs and finish_reason, and logProbs accepts any JSON value or
 * null.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class Choice(
    val index: Int,
    val message: Message,
    @SerializedName("logprobs")
    val logProbs: Any?,
    @SerializedName("finish_reason")
    val finishReason: String
)
