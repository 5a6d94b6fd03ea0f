/*
 * Turns Firebase Auth's task callbacks into suspend calls that end in Success or in Error. An
 * Error carries the exception's localized message, which may be null.
 */
package com.talveno.hellospanish.util

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Email and password accounts in Firebase Auth, checked before the backend is asked.
 */
object FirebaseAuthUtils {

    sealed class FirebaseResult {
        object Success : FirebaseResult()
        data class Error(val message: String?) : FirebaseResult()
    }

    suspend fun signUpWithEmail(email: String, password: String): FirebaseResult =
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).toFirebaseResult()

    suspend fun signInWithEmail(email: String, password: String): FirebaseResult =
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).toFirebaseResult()

    /**
     * Suspends until the completion listener fires and resumes once with the result; a failed task
     * comes back as Error instead of throwing.
     */
    private suspend fun Task<AuthResult>.toFirebaseResult(): FirebaseResult =
        suspendCancellableCoroutine { continuation ->
            addOnCompleteListener { task ->
                continuation.resume(
                    if (task.isSuccessful) FirebaseResult.Success
                    else FirebaseResult.Error(task.exception?.localizedMessage)
                )
            }
        }
}
