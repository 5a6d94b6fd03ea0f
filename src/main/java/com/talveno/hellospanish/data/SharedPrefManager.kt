package com.talveno.hellospanish.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file: the session, the stored profile, the free message count and
 * whether a subscription was found.
 */
class SharedPrefManager(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("hellospanish_prefs", Context.MODE_PRIVATE)

    fun saveSubscribeValueToPref(isSubscribed: Boolean) {
        preferences.edit().putBoolean(IS_SUBSCRIBED, isSubscribed).apply()
    }

    fun getSubscribeValueFromPref(): Boolean = preferences.getBoolean(IS_SUBSCRIBED, false)

    private companion object {
        const val IS_SUBSCRIBED = "IS_SUBSCRIBED"
    }
}
