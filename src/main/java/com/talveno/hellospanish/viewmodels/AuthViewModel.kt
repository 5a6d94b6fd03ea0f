/*
 * Holds sign-in, registration and profile state for the UI, each kept in a private
 * MutableStateFlow and exposed as a read-only StateFlow. Onboarding answers stored by
 * saveUserDataInViewmodel are read when Google login or registration is called, so they must be
 * saved first. Email login and registration go through FirebaseAuthUtils first and call the
 * backend through AuthRepository only if that succeeds. Each backend call publishes Loading, then
 * Success or Failure, and any tokens it returns are saved in MainManager before isLoggedIn is
 * recomputed. logOut clears MainManager and resets every flow.
 */
package com.talveno.hellospanish.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.talveno.hellospanish.repository.AuthRepository
import com.talveno.hellospanish.repository.MainManager
import com.talveno.hellospanish.retrofit.models.GoogleLoginResponse
import com.talveno.hellospanish.retrofit.models.LoginResponse
import com.talveno.hellospanish.retrofit.models.ProfileResponse
import com.talveno.hellospanish.retrofit.models.RegisterResponse
import com.talveno.hellospanish.util.ApiState
import com.talveno.hellospanish.util.FirebaseAuthUtils
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import retrofit2.HttpException

class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val mainManager: MainManager,
    application: Application
) : AndroidViewModel(application) {

    // Google login API result
    private val _googleLoginResponse = MutableStateFlow<ApiState<GoogleLoginResponse>>(ApiState.Empty())
    /**
     * The getter returns the backing flow under its read-only type, so collectors see every value
     * written to the private flow but cannot write to it.
     */
    val googleLoginResponse: StateFlow<ApiState<GoogleLoginResponse>> get() = _googleLoginResponse

    // Register with email and password
    private val _registerResponse = MutableStateFlow<ApiState<RegisterResponse>>(ApiState.Empty())
    val registerResponse: StateFlow<ApiState<RegisterResponse>> get() = _registerResponse

    // Login with email and password
    private val _loginResponse = MutableStateFlow<ApiState<LoginResponse>>(ApiState.Empty())
    val loginResponse: StateFlow<ApiState<LoginResponse>> get() = _loginResponse

    /**
     * Both getProfile and refreshTokenAndRetry write this flow, so a refreshed fetch can publish
     * Loading more than once.
     */
    private val _profileResponse = MutableStateFlow<ApiState<ProfileResponse>>(ApiState.Empty())
    val profileResponse: StateFlow<ApiState<ProfileResponse>> get() = _profileResponse

    // Google Sign-In success flow
    private val _signInSuccess = MutableStateFlow<GoogleSignInAccount?>(null)
    val signInSuccess: StateFlow<GoogleSignInAccount?> get() = _signInSuccess

    // Google Sign-In error flow
    private val _signInFailure = MutableStateFlow<String?>(null)
    val signInFailure: StateFlow<String?> get() = _signInFailure

    // Separate flow for login state
    private val _isLoggedIn = MutableStateFlow<Boolean>(mainManager.isLoggedIn())
    /**
     * The starting value is read from MainManager when the ViewModel is built. After that it
     * changes only when this class assigns it; it does not watch MainManager.
     */
    val isLoggedIn: StateFlow<Boolean> get() = _isLoggedIn

    private val _name = MutableStateFlow<String?>(null)
    val name: StateFlow<String?> get() = _name


    private val _profileUrl = MutableStateFlow<String?>(null)
    val profileUrl: StateFlow<String?> get() = _profileUrl

    private val _aboutInfo = MutableStateFlow<String?>(null)
    val aboutInfo: StateFlow<String?> get() = _aboutInfo

    private val _nativeLanguage = MutableStateFlow<String?>(null)
    val nativeLanguage: StateFlow<String?> get() = _nativeLanguage

    private val _proficiencyLevel = MutableStateFlow<String?>(null)
    val proficiencyLevel: StateFlow<String?> get() = _proficiencyLevel

    private val _improvementAreas = MutableStateFlow<String?>(null)
    val improvementAreas: StateFlow<String?> get() = _improvementAreas

    private val _timeZone = MutableStateFlow<String?>(null)
    val timeZone: StateFlow<String?> get() = _timeZone

    private val _locale = MutableStateFlow<String?>(null)
    val locale: StateFlow<String?> get() = _locale

    private val _subscriptionStatus = MutableStateFlow<String?>(null)
    val subscriptionStatus: StateFlow<String?> get() = _subscriptionStatus


    // Function to save user data in the ViewModel (only the required fields)
    fun saveUserDataInViewmodel(
        selectedLanguage: String,
        improvements: String,
        proficiencyLevel: String,
        userName: String,
        timeZone: String
    ) {
        // Only these five fields are set here. aboutInfo, profileUrl, locale and
        // subscriptionStatus keep their current values.
        _name.value = userName
        _nativeLanguage.value = selectedLanguage
        _improvementAreas.value = improvements
        _proficiencyLevel.value = proficiencyLevel
        _timeZone.value = timeZone
    }

    // Handle Google Sign-In result
    fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the sign-in task failed with that error, and the
            // catch below handles it.
            val account = task.getResult(ApiException::class.java)
            _signInSuccess.value = account
        } catch (e: ApiException) {
            // A failure does not clear an earlier account in signInSuccess, because the two flows
            // are set independently.
            _signInFailure.value = e.localizedMessage
        }
    }

    // Handle Google Login API call
    fun getGoogleLogin(idToken: String, email: String?, displayName: String?, photoUrl: String?) =
        viewModelScope.launch {
            // The onboarding flows are read once, when this call is made. Values saved later are
            // not sent.
            authRepository.googleLogin(
                idToken, email, displayName, photoUrl,
                aboutInfo = aboutInfo.value, nativeLanguage = nativeLanguage.value,
                proficiencyLevel = proficiencyLevel.value, improvementAreas = improvementAreas.value,
                timeZone = timeZone.value, locale.value
            ).onStart {
                    // onStart runs when collection begins, before the repository emits anything,
                    // so Loading always comes before Success or Failure.
                    _googleLoginResponse.value = ApiState.Loading()
                }
                .catch { e ->
                    _googleLoginResponse.value = ApiState.Failure(e)
                }
                .collect { values ->
                    _googleLoginResponse.value = ApiState.Success(values)
                    // If tokens is null, nothing is saved. A null access or refresh token is saved
                    // as an empty string, and the isLoggedIn check below then depends on how
                    // MainManager treats that.
                    values.tokens?.let {
                        // Save the tokens
                        mainManager.saveToken(it.accessToken ?: "", it.refreshToken ?: "")
                    }
                    // Here Success is published before isLoggedIn is updated. The email login and
                    // register paths do it the other way round.
                    _isLoggedIn.value = mainManager.isLoggedIn()
                }
        }

    // Handle Email and Password Registration
    fun registerWithEmail(email: String, password: String) = viewModelScope.launch {
        // The Firebase step suspends before any Loading state is set, so observers see no change
        // until it returns.
        val result = FirebaseAuthUtils.signUpWithEmail(email, password)
        // The backend registration runs only after Firebase has accepted the new account.
        if (result is FirebaseAuthUtils.FirebaseResult.Success) {
            authRepository.register(
                email, password, name = name.value, profileUrl = profileUrl.value,
                aboutInfo = aboutInfo.value, nativeLanguage = nativeLanguage.value,
                proficiencyLevel = proficiencyLevel.value, improvementAreas = improvementAreas.value,
                timeZone = timeZone.value, locale.value, subscriptionStatus.value
            ).onStart {
                    _registerResponse.value = ApiState.Loading()
                }
                .catch { e ->
                    _registerResponse.value = ApiState.Failure(e)
                }
                .collect { values ->
                    values.data?.tokens?.let {
                        // Save the tokens
                        mainManager.saveToken(it.accessToken ?: "", it.refreshToken ?: "")
                    }
                    // isLoggedIn is updated before Success, so a collector reacting to Success
                    // already sees the new login state.
                    _isLoggedIn.value = mainManager.isLoggedIn()
                    _registerResponse.value = ApiState.Success(values)
                }
        } else if (result is FirebaseAuthUtils.FirebaseResult.Error) {
            // A Firebase error goes straight to Failure, with its message wrapped in a plain
            // Exception. A result that is neither Success nor Error leaves registerResponse
            // unchanged.
            _registerResponse.value = ApiState.Failure(Exception(result.message))
        }
    }

    // Handle Email and Password Login
    fun loginWithEmail(email: String, password: String) = viewModelScope.launch {
        // The backend login runs only if Firebase sign-in succeeds, and it follows the same state
        // order as registration.
        val result = FirebaseAuthUtils.signInWithEmail(email, password)
        if (result is FirebaseAuthUtils.FirebaseResult.Success) {
            authRepository.login(email, password)
                .onStart {
                    _loginResponse.value = ApiState.Loading()
                }
                .catch { e ->
                    _loginResponse.value = ApiState.Failure(e)
                }
                .collect { values ->
                    values.tokens?.let {
                        // Save the tokens
                        mainManager.saveToken(it.accessToken ?: "", it.refreshToken ?: "")
                    }
                    // Tokens are saved first, so isLoggedIn here reflects the tokens just stored.
                    _isLoggedIn.value = mainManager.isLoggedIn()
                    _loginResponse.value = ApiState.Success(values)
                }
        } else if (result is FirebaseAuthUtils.FirebaseResult.Error) {
            // An Error result becomes Failure without a Loading state first.
            _loginResponse.value = ApiState.Failure(Exception(result.message))
        }
    }

    // Handle Profile API call
    fun getProfile(): Job = viewModelScope.launch {
        // getProfile returns the Job, so a caller can cancel or await the fetch it started.
        authRepository.viewProfile()
            .onStart {
                _profileResponse.value = ApiState.Loading()
            }
            .catch { e ->
                if (e is HttpException && e.code() == 401) {
                    // Token expired, call refresh token API
                    refreshTokenAndRetry { getProfile() }
                } else {
                    // Any error other than HTTP 401 ends here. A 401 instead starts a token
                    // refresh, whose own flow updates profileResponse, and getProfile runs again
                    // once new tokens are saved.
                    _profileResponse.value = ApiState.Failure(e)
                }
            }
            .collect { values ->
                _profileResponse.value = ApiState.Success(values)
                // The profile is stored before any tokens in the response, and both are stored
                // after Success is published.
                mainManager.saveProfileData(values)
                values.tokens?.let {
                    mainManager.saveToken(it.accessToken ?: "", it.refreshToken ?: "")
                }
            }
    }

    // Helper function to refresh token and retry the original API call
    private fun refreshTokenAndRetry(retryBlock: suspend () -> Unit) = viewModelScope.launch {
        // The refresh runs in its own coroutine, so the getProfile collection that hit the 401
        // finishes without setting Failure.
        authRepository.refreshToken()
            .onStart {
                _profileResponse.value = ApiState.Loading()
            }
            .catch { e ->
                _profileResponse.value = ApiState.Failure(e)
            }
            .collect { refreshResponse ->
                if (refreshResponse.success) {
                    // If the refresh succeeds but returns no tokens, nothing is saved and no retry
                    // happens. profileResponse then keeps the Loading value set in onStart.
                    refreshResponse.tokens?.let {
                        mainManager.saveToken(it.accessToken ?: "", it.refreshToken ?: "")
                        // retryBlock is getProfile, which launches a fresh fetch. Nothing counts
                        // retries, so every further 401 starts another refresh cycle.
                        retryBlock() // Retry the original API call
                    }
                } else {
                    // Handle case where token refresh fails
                    _profileResponse.value = ApiState.Failure(Exception("Failed to refresh token"))
                }
            }
    }

    fun saveAccessToken(token: String) {
        // This uses MainManager's one-argument saveToken. It does not update isLoggedIn.
        mainManager.saveToken(token)
    }

    fun getAccessToken(): String {
        // This reads the token straight from MainManager, so it reflects what is stored there, not
        // any flow in this class.
        return mainManager.getToken()
    }

    fun getProfileDataByKey(key: String): Any? {
        // The lookup goes to the profile data that getProfile stored through saveProfileData.
        return mainManager.getProfileDataByKey(key)
    }

    fun isSubscribed(): Boolean {
        // The answer comes from MainManager, not from the subscriptionStatus flow.
        return mainManager.isSubscribed()
    }


    // Handle Logout
    fun logOut() {
        // Stored session data is cleared before the in-memory flows are reset.
        mainManager.logOut()
        // Reset all state flows
        _signInSuccess.value = null
        _signInFailure.value = null
        _googleLoginResponse.value = ApiState.Empty()
        _registerResponse.value = ApiState.Empty()
        _loginResponse.value = ApiState.Empty()
        _profileResponse.value = ApiState.Empty()
        _name.value = null
        _profileUrl.value = null
        _aboutInfo.value = null
        _nativeLanguage.value = null
        _proficiencyLevel.value = null
        _improvementAreas.value = null
        _timeZone.value = null
        _locale.value = null
        _subscriptionStatus.value = null
        // The flag is set to false directly, not re-read from MainManager as the login paths do.
        _isLoggedIn.value = false
    }

}
