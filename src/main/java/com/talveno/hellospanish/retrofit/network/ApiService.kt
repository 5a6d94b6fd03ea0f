/*
 * Declares the Retrofit endpoints for three hosts: the app backend for account, profile, quota and
 * category calls, OpenAI chat completions, and Gemini content generation. Every method is a
 * suspend call that returns a parsed response model. Request bodies are raw RequestBody values, so
 * callers build and encode the payloads themselves. Because all paths are relative, each call
 * works only through a Retrofit instance built with the matching base URL from the companion.
 */
package com.talveno.hellospanish.retrofit.network

import com.talveno.hellospanish.retrofit.models.GeminiResponse
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.retrofit.models.GoogleLoginResponse
import com.talveno.hellospanish.retrofit.models.LoginResponse
import com.talveno.hellospanish.retrofit.models.MarkFreeQuotaExpired
import com.talveno.hellospanish.retrofit.models.OpenAIResponse
import com.talveno.hellospanish.retrofit.models.ProfileResponse
import com.talveno.hellospanish.retrofit.models.RefreshTokenResponse
import com.talveno.hellospanish.retrofit.models.RegisterResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

  @POST("register.php")
  suspend fun register(
    @Body requestBody: RequestBody
  ): RegisterResponse

  @POST("login.php")
  suspend fun login(
    @Body requestBody: RequestBody): LoginResponse

  @POST("google_login.php")
  suspend fun googleLogin(
    @Body requestBody: RequestBody
  ): GoogleLoginResponse

  /**
   * The token is sent unchanged as the Authorization header, so any scheme prefix such as Bearer
   * must already be part of the string.
   */
  @GET("view_profile.php")
  suspend fun viewProfile(
    @Header("Authorization") token: String
  ): ProfileResponse

  @GET("mark_free_quota_expired.php")
  suspend fun markFreeQuotaExpired(
    @Header("Authorization") token: String
  ): MarkFreeQuotaExpired

  @GET("categories_scenarios.php")
  suspend fun getCategoriesScenarios(
    @Header("Authorization") token: String
  ): GetCategoriesScenarios

  @POST("refresh_token")
  suspend fun refreshToken(
    @Body requestBody: RequestBody
  ): RefreshTokenResponse

  companion object {
    /**
     * Retrofit resolves relative paths against this base URL, and the trailing slash keeps the
     * hellospanish segment instead of replacing it.
     */
    const val BASE_URL_SYSTEM = "https://backend.example/apicollection/hellospanish/"
    const val BASE_URL_OPENAI = "https://api.openai.com/"
    /**
     * Gemini calls pass their key as a query parameter rather than a header.
     */
    const val BASE_URL_GEMINI = "https://generativelanguage.googleapis.com/"
  }

  // OpenAI ChatGPT API
  @POST("v1/chat/completions")
  suspend fun postChatCompletion(
    @Header("Authorization") authHeader: String,
    @Body requestBody: RequestBody
  ): OpenAIResponse

  // Google Gemini API (appends key in query)
  @POST("v1beta/models/gemini-1.5-flash-latest:generateContent")
  suspend fun postGeminiCompletion(
    @Query("key") apiKey: String,
    @Body requestBody: RequestBody
  ): GeminiResponse
}
