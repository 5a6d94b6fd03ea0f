/*
 * Reads and writes the session tokens, cached profile fields, message count and quota flag as keys
 * in the preferences that SharedPrefManager opens. Writes use apply, so they reach memory at once
 * and disk later. Signed-in state is only whether a non-empty access token is stored.
 */
package com.talveno.hellospanish.repository

import com.talveno.hellospanish.data.SharedPrefManager
import com.talveno.hellospanish.retrofit.models.ProfileResponse
import javax.inject.Inject

/**
 * The signed-in session, the profile shown on ProfileScreen and the free message quota, all kept in
 * SharedPrefManager so that they survive a restart.
 */
class MainManager @Inject constructor(private val sharedPrefManager: SharedPrefManager) {
    private val preferences get() = sharedPrefManager.preferences

    /**
     * An empty saved token counts as signed out, the same as none.
     */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    fun saveToken(accessToken: String, refreshToken: String) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply()
    }

    /**
     * Leaves the refresh token as it was; the two-argument form replaces both.
     */
    fun saveToken(accessToken: String) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply()
    }

    // Null when no one is signed in.
    fun getToken() = preferences.getString(ACCESS_TOKEN, null)

    fun getRefreshToken() = preferences.getString(REFRESH_TOKEN, null)

    fun saveProfileData(profile: ProfileResponse) {
        // A response with no user changes nothing. A null field in user removes its key, since
        // putString with null acts as remove.
        val user = profile.user ?: return
        preferences.edit()
            .putString(USER_NAME, user.name)
            .putString(USER_EMAIL, user.email)
            .putString(USER_NATIVE_LANGUAGE, user.nativeLanguage)
            .putString(USER_PROFICIENCY_LEVEL, user.proficiencyLevel)
            .putString(PROFILE_IMAGE_URL, user.profileUrl)
            .apply()
    }

    /**
     * Returns null for a missing key, otherwise the value with its stored type, which is a String
     * for the profile fields.
     */
    fun getProfileDataByKey(key: String): Any? = preferences.all[key]

    fun isSubscribed(): Boolean = sharedPrefManager.getSubscribeValueFromPref()

    // Ends the session; the message count and the quota flag stay, so signing out frees nothing.
    fun logOut() {
        // All removals share one editor and one apply, so readers never see the tokens gone while
        // the profile stays.
        preferences.edit().apply {
            listOf(ACCESS_TOKEN, REFRESH_TOKEN, USER_NAME, USER_EMAIL, USER_NATIVE_LANGUAGE,
                USER_PROFICIENCY_LEVEL, PROFILE_IMAGE_URL).forEach { remove(it) }
        }.apply()
    }

    fun incrementMessageCount() {
        // Starts from 0 when nothing is stored, so the first call stores 1.
        preferences.edit().putInt(MESSAGE_COUNT, getMessageCount() + 1).apply()
    }

    fun getMessageCount(): Int = preferences.getInt(MESSAGE_COUNT, 0)

    fun isFreeQuotaExpired(): Boolean = preferences.getBoolean(FREE_QUOTA_EXPIRED, false)

    /**
     * Nothing in this class sets the flag back to false.
     */
    fun setFreeQuotaExpired() {
        preferences.edit().putBoolean(FREE_QUOTA_EXPIRED, true).apply()
    }

    private companion object {
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val USER_NAME = "USER_NAME"
        const val USER_EMAIL = "USER_EMAIL"
        const val USER_NATIVE_LANGUAGE = "USER_NATIVE_LANGUAGE"
        const val USER_PROFICIENCY_LEVEL = "USER_PROFICIENCY_LEVEL"
        const val PROFILE_IMAGE_URL = "PROFILE_IMAGE_URL"
        const val MESSAGE_COUNT = "MESSAGE_COUNT"
        const val FREE_QUOTA_EXPIRED = "FREE_QUOTA_EXPIRED"
    }
}
