/*
 * Builds AuthViewModel objects for Dagger. The constructor keeps one provider for each dependency,
 * and get() draws one value from each and passes them to newInstance, which calls the
 * AuthViewModel constructor. create() builds the factory from the same three providers.
 */
package com.talveno.hellospanish.viewmodels;

import android.app.Application;

import com.talveno.hellospanish.repository.AuthRepository;
import com.talveno.hellospanish.repository.MainManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MainManager> mainManagerProvider;

  private final Provider<Application> applicationProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<MainManager> mainManagerProvider, Provider<Application> applicationProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.mainManagerProvider = mainManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AuthViewModel get() {
    // Every call queries all three providers again and always returns a new AuthViewModel. Whether
    // the repository, manager and application are shared between those view models depends on how
    // the providers are scoped.
    return newInstance(authRepositoryProvider.get(), mainManagerProvider.get(), applicationProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<MainManager> mainManagerProvider, Provider<Application> applicationProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, mainManagerProvider, applicationProvider);
  }

  public static AuthViewModel newInstance(AuthRepository authRepository, MainManager mainManager,
      Application application) {
    return new AuthViewModel(authRepository, mainManager, application);
  }
}
