/*
 * Gives a cold flow that, when collected, reads the saved token and asks the System service for
 * categories and scenarios on the IO dispatcher. It emits that one response.
 */
package com.talveno.hellospanish.repository

import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.retrofit.network.ApiService
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The practice categories with their scenarios, asked of the backend with the saved access token.
 */
class MainRepository @Inject constructor(
    @Named("System") private val apiService: ApiService,
    private val mainManager: MainManager
) {

    /**
     * Nothing runs until collection, and each collection sends a new request.
     */
    fun getCategoriesScenarios(): Flow<GetCategoriesScenarios> = flow {
        // A missing token fails the flow before any request; an empty token is still sent as
        // "Bearer ".
        val token = mainManager.getToken() ?: throw IllegalStateException("Token not found")
        emit(apiService.getCategoriesScenarios("Bearer $token"))
    }.flowOn(Dispatchers.IO)
}
