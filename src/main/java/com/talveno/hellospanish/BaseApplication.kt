package com.talveno.hellospanish

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Starts Firebase (its options from the string resources) and the two analytics services that
 * logsEvent sends every screen and button event to.
 */
class BaseApplication : Application() {
    // The object graph, one for the whole app.
    val viewModelFactory by lazy { AppViewModelFactory(this) }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token), true)
    }

    companion object {
        lateinit var firebaseAnalytics: FirebaseAnalytics
        var mixpanel: MixpanelAPI? = null
    }
}
