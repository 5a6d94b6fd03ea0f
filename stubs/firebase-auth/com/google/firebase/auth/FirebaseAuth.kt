package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Firebase Auth, which the package registry doesn't serve: a sign-in service with its
 * email and password accounts in memory, for as long as the process lives. An email signs up once,
 * a password needs 6 characters or more, and signing in needs the password the account was made
 * with. Only the calls the app makes are here.
 */
class FirebaseAuth private constructor() {
    private val passwords = mutableMapOf<String, String>()

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        synchronized(passwords) {
            when {
                password.length < 6 -> failure("The password must be at least 6 characters long.")
                email in passwords -> failure("An account already exists for this email address.")
                else -> {
                    passwords[email] = password
                    Tasks.forResult<AuthResult>(SignedIn)
                }
            }
        }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        synchronized(passwords) {
            when (passwords[email]) {
                null -> failure("There is no account for this email address.")
                password -> Tasks.forResult<AuthResult>(SignedIn)
                else -> failure("The password is wrong.")
            }
        }

    private fun failure(message: String): Task<AuthResult> =
        Tasks.forException(FirebaseAuthException(message))

    private object SignedIn : AuthResult

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** What a successful sign-up or sign-in gives. */
interface AuthResult

class FirebaseAuthException(message: String) : Exception(message)
