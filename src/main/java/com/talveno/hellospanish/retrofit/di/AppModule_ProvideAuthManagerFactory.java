/*
 * Provides a MainManager by passing a SharedPrefManager from its provider to
 * AppModule.INSTANCE.provideAuthManager. If the module returns null, checkNotNullFromProvides
 * throws a NullPointerException at once. This factory offers a second way to obtain MainManager
 * alongside MainManager_Factory, which calls the constructor directly.
 */
package com.talveno.hellospanish.retrofit.di;

import com.talveno.hellospanish.data.SharedPrefManager;
import com.talveno.hellospanish.repository.MainManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAuthManagerFactory implements Factory<MainManager> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public AppModule_ProvideAuthManagerFactory(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public MainManager get() {
    // The SharedPrefManager is fetched again on every call, and the MainManager is not cached
    // here.
    return provideAuthManager(sharedPrefManagerProvider.get());
  }

  public static AppModule_ProvideAuthManagerFactory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new AppModule_ProvideAuthManagerFactory(sharedPrefManagerProvider);
  }

  public static MainManager provideAuthManager(SharedPrefManager sharedPrefManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthManager(sharedPrefManager));
  }
}
