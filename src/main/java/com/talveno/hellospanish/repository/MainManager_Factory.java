/*
 * Builds MainManager objects for Dagger by taking a SharedPrefManager from its provider and
 * passing it to the MainManager constructor. create() wraps a provider in a factory, and
 * newInstance() builds a manager from a SharedPrefManager the caller already holds.
 */
package com.talveno.hellospanish.repository;

import com.talveno.hellospanish.data.SharedPrefManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainManager_Factory implements Factory<MainManager> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public MainManager_Factory(Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public MainManager get() {
    // The provider is asked on each call and nothing is cached here, so sharing depends on how the
    // SharedPrefManager binding is scoped.
    return newInstance(sharedPrefManagerProvider.get());
  }

  public static MainManager_Factory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new MainManager_Factory(sharedPrefManagerProvider);
  }

  public static MainManager newInstance(SharedPrefManager sharedPrefManager) {
    return new MainManager(sharedPrefManager);
  }
}
