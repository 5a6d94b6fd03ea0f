/*
 * Builds the app's shared network and storage objects for dependency injection. One Gson feeds a
 * converter into each of three Retrofit instances, and each instance is bound to a host under the
 * qualifier "OpenAI", "Gemini" or "System". Each Retrofit then yields an ApiService proxy under
 * the same qualifier. Separately, the application context builds one SharedPrefManager, which in
 * turn builds MainManager.
 */
package com.talveno.hellospanish.retrofit.di

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talveno.hellospanish.data.SharedPrefManager
import com.talveno.hellospanish.repository.MainManager
import com.talveno.hellospanish.retrofit.network.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object AppModule {
    @Provides
    @Singleton
    fun provideGson(): Gson {
        // A default Gson with no custom settings; being a singleton, the same instance backs all
        // three converter factories.
        return GsonBuilder().create()
    }

    /**
     * Each host gets its own named Retrofit. The base URLs end in "/" so that relative endpoint
     * paths resolve beneath them; each is the setting hellospanish.url.openai, .gemini or .system
     * (a system property) where one is set.
     */
    @Provides
    @Named("OpenAI")
    @Singleton
    fun provideRetrofitForOpenAI(gson: Gson): Retrofit {
        // The client comes from calling createClient() directly, so this Retrofit gets its own
        // OkHttpClient rather than the injected singleton one.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("hellospanish.url.openai", ApiService.BASE_URL_OPENAI)!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createClient())
            .build()
    }

    @Provides
    @Named("Gemini")
    @Singleton
    fun provideRetrofitForGemini(gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("hellospanish.url.gemini", ApiService.BASE_URL_GEMINI)!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createClient())
            .build()
    }

    @Provides
    @Named("System")
    @Singleton
    fun provideRetrofitForSystem(gson: Gson): Retrofit {
        // Unlike the other two hosts, this one falls back to a literal URL instead of an
        // ApiService constant.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("hellospanish.url.system", "https://api.example/apicollection/hellospanish/")!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createClient())
            .build()
    }

    @Provides
    @Singleton
    fun createClient():OkHttpClient {
        // Registered with addInterceptor, so it logs once per call as the app sends it, not per
        // network hop or redirect.
        val logging = HttpLoggingInterceptor()
        // BASIC level logs only each call's request line and response status, not the headers and
        // bodies that carry passwords and tokens.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
    
    }

    @Provides
    @Named("OpenAI")
    @Singleton
    fun providesApiServiceOpenAI(
        @Named("OpenAI")
        retrofit: Retrofit
    ): ApiService {
        // The qualifier on the parameter matters: with three Retrofit bindings in the graph,
        // Dagger could not otherwise pick the OpenAI one.
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Named("Gemini")
    @Singleton
    fun providesApiServiceGemini(
        @Named("Gemini")
        retrofit: Retrofit
    ): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Named("System")
    @Singleton
    fun providesApiServiceSystem(
        @Named("System")
        retrofit: Retrofit
    ): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideSharedPrefManager(
        @ApplicationContext context: Context
    ): SharedPrefManager {
        // The application context is used, so this singleton holds no activity that could
        // otherwise be kept alive.
        return SharedPrefManager(context)
    }
    
    @Provides
    @Singleton
    fun provideAuthManager(
        sharedPrefManager: SharedPrefManager
    ): MainManager {
        // MainManager receives the same single SharedPrefManager every other injection point gets.
        return MainManager(sharedPrefManager)
    }

}
