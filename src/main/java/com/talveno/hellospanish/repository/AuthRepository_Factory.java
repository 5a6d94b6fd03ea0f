/*
 * Builds AuthRepository objects for Dagger from an ApiService provider and a MainManager provider.
 * Each get() call takes a value from both providers and passes them to the AuthRepository
 * constructor. create() wraps the providers in a factory, and newInstance() builds a repository
 * when both dependencies are already at hand.
 */
package com.talveno.hellospanish.repository;

import com.talveno.hellospanish.retrofit.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MainManager> mainManagerProvider;

  public AuthRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<MainManager> mainManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.mainManagerProvider = mainManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // Both providers are asked again on each call, so whether repositories share their ApiService
    // or MainManager depends on how those providers are scoped.
    return newInstance(apiServiceProvider.get(), mainManagerProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<MainManager> mainManagerProvider) {
    return new AuthRepository_Factory(apiServiceProvider, mainManagerProvider);
  }

  public static AuthRepository newInstance(ApiService apiService, MainManager mainManager) {
    return new AuthRepository(apiService, mainManager);
  }
}
