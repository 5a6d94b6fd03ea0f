/*
 * Loads the category and scenario catalogue through MainRepository and exposes it as an ApiState
 * stream that moves from Empty to Loading and then to Success or Failure. The screen stores the
 * category the user picks, and getSubCategories takes that category's scenarios, adding a fallback
 * prompt where none is set.
 */
package com.talveno.hellospanish.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talveno.hellospanish.repository.MainManager
import com.talveno.hellospanish.repository.MainRepository
import com.talveno.hellospanish.retrofit.models.GetCategoriesScenarios
import com.talveno.hellospanish.util.ApiState
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class MainViewModel @Inject constructor(private val mainRepository: MainRepository, private val mainManager: MainManager, application: Application) : AndroidViewModel(application) {
    /**============================getCategoriesScenariosCall============================**/
    private val _getCategoriesScenarios: MutableStateFlow<ApiState<GetCategoriesScenarios>> = MutableStateFlow(ApiState.Empty())
    val getCategoriesScenarios: StateFlow<ApiState<GetCategoriesScenarios>> = _getCategoriesScenarios

    /**
     * Each call starts a new collection; onStart marks Loading before the request runs, catch
     * turns a thrown error into Failure, and every value emitted becomes Success.
     */
    fun getCategories(): Job = viewModelScope.launch {
        mainRepository.getCategoriesScenarios()
            .onStart {
                _getCategoriesScenarios.value = ApiState.Loading()
                Log.e("checkme", "getCategories: loading ")
            }.catch { e ->
                _getCategoriesScenarios.value = ApiState.Failure(e)
                Log.e("checkme", "getCategories: Failure ")
            }.collect { scenarios ->
                _getCategoriesScenarios.value = ApiState.Success(scenarios)
            }
    }
    // Selected category
    private val _selectedCategory = MutableStateFlow<GetCategoriesScenarios.Data?>(null)
    /**
     * Null until selectCategory is called.
     */
    val selectedCategory: StateFlow<GetCategoriesScenarios.Data?> = _selectedCategory

    // Method to set selected category
    fun selectCategory(category: GetCategoriesScenarios.Data) {
        _selectedCategory.value = category
    }

    // Method to get sub categories (scenarios) for selected category
    fun getSubCategories(): StateFlow<List<GetCategoriesScenarios.Data.Scenario>?> {
        // Null when no category is selected or the category has no scenario list.
        val scenarios = _selectedCategory.value?.scenarios?.map { scenario ->
            // Scenarios without prompts get a placeholder prompt
            if (scenario.prompts.isNullOrEmpty()){
                scenario.copy(
                    prompts = "Default prompt text"
                )
            }else{
                scenario
            }
        }
        // Returns a new flow holding the value from the moment of the call, so it does not change
        // when a different category is picked later.
        return MutableStateFlow(scenarios)
    }
}
