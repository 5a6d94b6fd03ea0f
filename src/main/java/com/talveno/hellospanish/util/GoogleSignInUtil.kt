/*
 * Builds a Google sign-in client and hands out its sign-in intent for the caller to launch.
 */
package com.talveno.hellospanish.util

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.talveno.hellospanish.R

/**
 * Google sign-in asking for the email and an id token, which google_login.php takes.
 */
object GoogleSignInUtil {

    fun getGoogleSignInClient(context: Context): GoogleSignInClient {
        // requestIdToken takes the web client id from resources, so a signed-in account carries an
        // id token for that client as well as the email.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(context.getString(R.string.default_web_client_id))
            .build()
        return GoogleSignIn.getClient(context, options)
    }

    fun getSignInIntent(client: GoogleSignInClient): Intent = client.signInIntent
}
