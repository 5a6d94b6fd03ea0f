/*
 * Builds the app's dependencies and hands out view models by class name. The gson provider feeds
 * three Retrofit providers, and each Retrofit provider feeds its own ApiService provider. The
 * preferences provider feeds mainManager. Repositories built on those services and mainManager
 * feed the three view-model factories. Bindings wrapped by singleton are built on first get and
 * then reused. The repository and view-model factories are not wrapped, so each get asks their
 * factory again.
 */
package com.talveno.hellospanish

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talveno.hellospanish.repository.AuthRepository_Factory
import com.talveno.hellospanish.repository.ChatRepository_Factory
import com.talveno.hellospanish.repository.MainRepository_Factory
import com.talveno.hellospanish.retrofit.di.AppModule
import com.talveno.hellospanish.retrofit.di.AppModule_ProvideAuthManagerFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvideRetrofitForGeminiFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvideRetrofitForOpenAIFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvideRetrofitForSystemFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvidesApiServiceGeminiFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvidesApiServiceOpenAIFactory
import com.talveno.hellospanish.retrofit.di.AppModule_ProvidesApiServiceSystemFactory
import com.talveno.hellospanish.viewmodels.AuthViewModel_Factory
import com.talveno.hellospanish.viewmodels.AuthViewModel_HiltModules
import com.talveno.hellospanish.viewmodels.ChatViewModel_Factory
import com.talveno.hellospanish.viewmodels.ChatViewModel_HiltModules
import com.talveno.hellospanish.viewmodels.MainViewModel_Factory
import com.talveno.hellospanish.viewmodels.MainViewModel_HiltModules
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The app's object graph, wired by hand from the generated factories (no annotation processing
 * runs): each @Singleton binding is made once through DoubleCheck, and view models are found by the
 * keys that the Hilt modules give.
 */
class AppViewModelFactory(application: Application) : ViewModelProvider.Factory {
    /**
     * The three Retrofit providers below are given this same wrapped provider, so they share one
     * Gson instance.
     */
    private val gson = singleton(Provider { AppModule.provideGson() })
    /**
     * Each service sits on its own singleton Retrofit provider, so the OpenAI, Gemini and System
     * services keep separate Retrofit objects while sharing gson.
     */
    private val apiServiceOpenAI = singleton(AppModule_ProvidesApiServiceOpenAIFactory.create(
        singleton(AppModule_ProvideRetrofitForOpenAIFactory.create(gson))))
    private val apiServiceGemini = singleton(AppModule_ProvidesApiServiceGeminiFactory.create(
        singleton(AppModule_ProvideRetrofitForGeminiFactory.create(gson))))
    private val apiServiceSystem = singleton(AppModule_ProvidesApiServiceSystemFactory.create(
        singleton(AppModule_ProvideRetrofitForSystemFactory.create(gson))))
    /**
     * DoubleCheck defers the call, so the preferences file is opened on the first get, not when
     * this factory is constructed.
     */
    private val sharedPrefManager = singleton(Provider { AppModule.provideSharedPrefManager(application) })
    /**
     * The same mainManager is passed to every repository and view model below, so they all read
     * and write one session.
     */
    private val mainManager = singleton(AppModule_ProvideAuthManagerFactory.create(sharedPrefManager))
    /**
     * Left unwrapped because it returns the same application on every get anyway.
     */
    private val applicationProvider = Provider { application }

    /**
     * create looks up modelClass.name in this map, so each key has to equal its view model's class
     * name. A class with no entry makes getValue throw NoSuchElementException.
     */
    private val viewModels: Map<String, Provider<out ViewModel>> = mapOf(
        AuthViewModel_HiltModules.KeyModule.provide() to AuthViewModel_Factory.create(
            AuthRepository_Factory.create(apiServiceSystem, mainManager), mainManager, applicationProvider),
        MainViewModel_HiltModules.KeyModule.provide() to MainViewModel_Factory.create(
            MainRepository_Factory.create(apiServiceSystem, mainManager), mainManager, applicationProvider),
        ChatViewModel_HiltModules.KeyModule.provide() to ChatViewModel_Factory.create(
            ChatRepository_Factory.create(apiServiceOpenAI, apiServiceGemini, apiServiceSystem, mainManager),
            mainManager)
    )

    /**
     * DoubleCheck runs the wrapped provider at most once, even when threads race, and returns the
     * cached value afterwards.
     */
    private fun <T> singleton(provider: Provider<T>): Provider<T> = DoubleCheck.provider<T>(provider)

    /**
     * ViewModelProvider keeps what this returns in the owner's store, so each class is built here
     * once per activity instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        viewModels.getValue(modelClass.name).get() as T
}
