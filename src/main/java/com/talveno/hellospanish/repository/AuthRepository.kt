/*
 * Wraps each authentication and profile call of the injected API service in a cold flow that emits
 * one response and runs its body on the IO dispatcher. Login, registration and token refresh send
 * form-url-encoded bodies built from their arguments, while profile loading and refresh read
 * stored credentials from the main manager. Nothing is sent until a collector subscribes, and any
 * failure, including a missing token, reaches that collector as an exception.
 */
package com.talveno.hellospanish.repository

import android.util.Log
import com.talveno.hellospanish.retrofit.models.GoogleLoginResponse
import com.talveno.hellospanish.retrofit.models.LoginResponse
import com.talveno.hellospanish.retrofit.models.ProfileResponse
import com.talveno.hellospanish.retrofit.models.RefreshTokenResponse
import com.talveno.hellospanish.retrofit.models.RegisterResponse
import com.talveno.hellospanish.retrofit.network.ApiService
import com.talveno.hellospanish.util.createFormUrlEncodedRequestBody
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Keeps no state of its own; the service qualified as "System" and the manager come from
 * injection.
 */
class AuthRepository @Inject constructor(
    @Named("System") private val apiService: ApiService,
    private val mainManager: MainManager
) {

    fun googleLogin(
        idToken: String,
        email: String?,
        displayName: String?,
        photoUrl: String?,
        aboutInfo: String?,
        nativeLanguage: String?,
        proficiencyLevel: String?,
        improvementAreas: String?,
        timeZone: String?,
        locale: String?
    ): Flow<GoogleLoginResponse> = flow {
        // Only fields with a value are sent
        val parameters = mapOf(
            "google_token" to idToken,
            "email" to email,
            "name" to displayName,
            "profile_url" to photoUrl,
            "about_info" to aboutInfo,
            "native_language" to nativeLanguage,
            "proficiency_level" to proficiencyLevel,
            "improvement_areas" to improvementAreas,
            "time_zone" to timeZone,
            "locale" to locale
        ).filter { it.value != null }
            .map { it.toPair() }
            .toTypedArray()

        // Filtering keeps mapOf's insertion order, so with only idToken and email non-null the
        // body carries google_token then email; the spread passes the pairs as varargs.
        val requestBody = createFormUrlEncodedRequestBody(*parameters)

        emit(apiService.googleLogin(requestBody))
    }.flowOn(Dispatchers.IO)

    fun login(email: String, password: String): Flow<LoginResponse> = flow {
        val requestBody = createFormUrlEncodedRequestBody(
            "email" to email,
            "password" to password
        )
        emit(apiService.login(requestBody))
    }.flowOn(Dispatchers.IO)

    fun register(
        email: String,
        password: String,
        name: String?,
        profileUrl: String?,
        aboutInfo: String?,
        nativeLanguage: String?,
        proficiencyLevel: String?,
        improvementAreas: String?,
        timeZone: String?,
        locale: String?,
        subscriptionStatus: String?
    ): Flow<RegisterResponse> = flow {
        // Unlike googleLogin, optional fields are passed on unfiltered, so how nulls are encoded
        // is up to the body builder.
        val requestBody = createFormUrlEncodedRequestBody(
            "email" to email,
            "password" to password,
            "name" to name,
            "profile_url" to profileUrl,
            "about_info" to aboutInfo,
            "native_language" to nativeLanguage,
            "proficiency_level" to proficiencyLevel,
            "improvement_areas" to improvementAreas,
            "time_zone" to timeZone,
            "locale" to locale,
            "subscription_status" to subscriptionStatus
        )
        emit(apiService.register(requestBody))
    }.flowOn(Dispatchers.IO)

    fun viewProfile(): Flow<ProfileResponse> = flow {
        val token = mainManager.getToken()
        // Throwing here ends the flow before any request is made and hands the exception to the
        // collector.
        if (token == null) {
            Log.e("AuthRepository", "Token is null, cannot load profile")
            throw IllegalStateException("Token not found")
        }

        // Token abc is sent as "Bearer abc".
        emit(apiService.viewProfile("Bearer $token"))
    }.flowOn(Dispatchers.IO)

    fun refreshToken(): Flow<RefreshTokenResponse> = flow {
        // The refresh token is read when the flow is collected, not when refreshToken() is called,
        // so each collection uses the value stored at that moment.
        val requestBody = createFormUrlEncodedRequestBody(
            "refresh_token" to mainManager.getRefreshToken()
        )

        emit(apiService.refreshToken(requestBody))
    }.flowOn(Dispatchers.IO)
}
