package com.talveno.hellospanish.util

/**
 * The state of one API call as the screens observe it: nothing asked yet, in flight, answered, or
 * failed with the error that ended the call.
 */
sealed class ApiState<T> {
    class Empty<T> : ApiState<T>()
    class Loading<T> : ApiState<T>()
    class Success<T>(val data: T?) : ApiState<T>()
    class Failure<T>(val msg: Throwable) : ApiState<T>()
}
