/*
 * Builds ChatRepository objects for Dagger from three ApiService providers and one MainManager
 * provider. Each get() call takes one value from every provider and passes all four, by position,
 * to the ChatRepository constructor. create() wraps the providers in a factory, and newInstance()
 * builds a repository from values the caller already has.
 */
package com.talveno.hellospanish.repository;

import com.talveno.hellospanish.retrofit.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  /**
   * The three ApiService providers share one type, so only their position tells them apart. Every
   * constructor and create() call must pass them in the order OpenAI, Gemini, System; a swap still
   * compiles but gives the repository the wrong service.
   */
  private final Provider<ApiService> apiServiceOpenAIProvider;

  private final Provider<ApiService> apiServiceGeminiProvider;

  private final Provider<ApiService> apiServiceSystemProvider;

  private final Provider<MainManager> mainManagerProvider;

  public ChatRepository_Factory(Provider<ApiService> apiServiceOpenAIProvider,
      Provider<ApiService> apiServiceGeminiProvider, Provider<ApiService> apiServiceSystemProvider,
      Provider<MainManager> mainManagerProvider) {
    this.apiServiceOpenAIProvider = apiServiceOpenAIProvider;
    this.apiServiceGeminiProvider = apiServiceGeminiProvider;
    this.apiServiceSystemProvider = apiServiceSystemProvider;
    this.mainManagerProvider = mainManagerProvider;
  }

  @Override
  public ChatRepository get() {
    // Values are taken in field order and forwarded in the same order as the newInstance
    // parameters, so that order carries each service to its matching slot.
    return newInstance(apiServiceOpenAIProvider.get(), apiServiceGeminiProvider.get(), apiServiceSystemProvider.get(), mainManagerProvider.get());
  }

  public static ChatRepository_Factory create(Provider<ApiService> apiServiceOpenAIProvider,
      Provider<ApiService> apiServiceGeminiProvider, Provider<ApiService> apiServiceSystemProvider,
      Provider<MainManager> mainManagerProvider) {
    return new ChatRepository_Factory(apiServiceOpenAIProvider, apiServiceGeminiProvider, apiServiceSystemProvider, mainManagerProvider);
  }

  public static ChatRepository newInstance(ApiService apiServiceOpenAI, ApiService apiServiceGemini,
      ApiService apiServiceSystem, MainManager mainManager) {
    return new ChatRepository(apiServiceOpenAI, apiServiceGemini, apiServiceSystem, mainManager);
  }
}
