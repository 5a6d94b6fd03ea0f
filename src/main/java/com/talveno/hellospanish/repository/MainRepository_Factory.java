/*
 * Builds MainRepository objects for Dagger from an ApiService provider and a MainManager provider.
 * Each get() call takes a value from both providers and passes them to the MainRepository
 * constructor. create() wraps the providers in a factory, and newInstance() builds a repository
 * from values the caller already has.
 */
package com.talveno.hellospanish.repository;

import com.talveno.hellospanish.retrofit.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<MainManager> mainManagerProvider;

  public MainRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<MainManager> mainManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.mainManagerProvider = mainManagerProvider;
  }

  @Override
  public MainRepository get() {
    // Both providers are queried on every call, so separate repositories share dependencies only
    // if those bindings are scoped.
    return newInstance(apiServiceProvider.get(), mainManagerProvider.get());
  }

  public static MainRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<MainManager> mainManagerProvider) {
    return new MainRepository_Factory(apiServiceProvider, mainManagerProvider);
  }

  public static MainRepository newInstance(ApiService apiService, MainManager mainManager) {
    return new MainRepository(apiService, mainManager);
  }
}
