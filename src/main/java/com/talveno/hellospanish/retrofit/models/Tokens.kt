/*
 * Holds an access token and a refresh token, each with an expiry string, read from snake_case JSON
 * keys through Gson's SerializedName.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable, so absent keys stay null.
 */
data class Tokens (
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("access_token_expiry")
    var accessTokenExpiry: String?,
    @SerializedName("refresh_token")
    var refreshToken: String?,
    @SerializedName("refresh_token_expiry")
    var refreshTokenExpiry: String?,

    )
