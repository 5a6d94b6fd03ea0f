/*
 * Builds OkHttp request bodies from string pairs, turns timestamp strings into display text, shows
 * toasts and sends one analytics event to both Firebase Analytics and Mixpanel. The functions
 * share no state and can be called in any order. Both time formatters read the same input pattern,
 * differ only in their output pattern, and return "Unknown Time" for null, empty or unparseable
 * input.
 */
package com.talveno.hellospanish.util

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.talveno.hellospanish.BaseApplication
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

fun createJsonRequestBody(vararg pairs: Pair<String, String>): RequestBody {
    val jsonObject = JSONObject().apply {
        // JSONObject.put replaces an existing key, so when a key is repeated the last pair wins.
        pairs.forEach { (key, value) -> put(key, value) }
    }
    return jsonObject.toString().toRequestBody("application/json".toMediaType())
}

fun createFormUrlEncodedRequestBody(vararg pairs: Pair<String, String?>): RequestBody {
    val formBodyBuilder = FormBody.Builder()
    pairs.forEach { (key, value) ->
        value?.let {
            formBodyBuilder.add(key, it)
        }
    }
    return formBodyBuilder.build()
}

fun formatTime(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return "Unknown Time"

    return try {
        // Adjust the formatter based on the known timestamp format
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss XXX", Locale.ENGLISH)
        // The input needs a zone offset, such as "+02:00" or "Z", after the seconds. The result
        // stays in that parsed offset and is not converted to the device zone.
        val zonedDateTime = ZonedDateTime.parse(timestamp, formatter)
        // For example, "... 14:05:00 +02:00" becomes "2:05 PM" under an English default locale.
        // The AM/PM marker follows the device locale.
        val timeFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())
        zonedDateTime.format(timeFormatter)
    } catch (e: Exception) {
        "Unknown Time"
    }
}

fun formatTimeWithDate(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return "Unknown Time"

    return try {
        // Adjust the formatter based on the known timestamp format
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss XXX", Locale.ENGLISH)
        val zonedDateTime = ZonedDateTime.parse(timestamp, formatter)
        // Same parse as formatTime. The output adds the day, the short month name and the year
        // after the time.
        val timeFormatter = DateTimeFormatter.ofPattern("h:mm a dd MMM yyyy", Locale.getDefault())
        zonedDateTime.format(timeFormatter)
    } catch (e: Exception) {
        "Unknown Time"
    }
}

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun logsEvent(
    firebaseAnalytics: FirebaseAnalytics,
    itemName: String,
    screenName: String,
    additionalParams: Map<String, String> = emptyMap()
) {
    // Log event to Firebase Analytics
    val bundle = Bundle().apply {
        // Any "screenName" key in additionalParams is written later and overrides this value, both
        // here and in the Mixpanel properties.
        putString("screenName", screenName)
        additionalParams.forEach { (key, value) ->
            putString(key, value)
        }
    }
    // itemName is used as the event name for both Firebase and Mixpanel.
    firebaseAnalytics.logEvent(itemName, bundle)

    // Log event to Mixpanel
    BaseApplication.mixpanel?.let { mpInstance ->
       try {
           // This step is skipped when BaseApplication.mixpanel is null. Failures are logged and
           // not rethrown, while the Firebase call above is not wrapped in a try.
           val mixpanelProps = JSONObject().apply {
               put("screenName", screenName)
               additionalParams.forEach { (key, value) ->
                   put(key, value)
               }
           }
           mpInstance.track(itemName, mixpanelProps)
       } catch (e: Exception) {
           Log.e("MixpanelAPI", "Failed to log event with Mixpanel", e)
       }
    }
}

// The answers to onboarding's first question, "What language do you speak?"
val languages = listOf(
    "🇬🇧 English",
    "🇫🇷 French",
    "🇩🇪 German",
    "🇮🇹 Italian",
    "🇵🇹 Portuguese",
    "🇳🇱 Dutch",
    "🇷🇺 Russian",
    "🇨🇳 Chinese",
    "🇯🇵 Japanese",
    "🇸🇦 Arabic",
    "🇮🇳 Hindi"
)
