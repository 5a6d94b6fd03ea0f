/*
 * Produces MainViewModel objects for Dagger from three stored providers: the main repository, the
 * main manager and the Application. get() takes one value from each and forwards them, in
 * constructor order, to newInstance. create() offers a static way to build the factory from the
 * same providers.
 */
package com.talveno.hellospanish.viewmodels;

import android.app.Application;

import com.talveno.hellospanish.repository.MainManager;
import com.talveno.hellospanish.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<MainManager> mainManagerProvider;

  private final Provider<Application> applicationProvider;

  public MainViewModel_Factory(Provider<MainRepository> mainRepositoryProvider,
      Provider<MainManager> mainManagerProvider, Provider<Application> applicationProvider) {
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.mainManagerProvider = mainManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call queries all three providers again and always returns a new MainViewModel. Sharing
    // of the dependencies between view models comes only from the providers' own scoping.
    return newInstance(mainRepositoryProvider.get(), mainManagerProvider.get(), applicationProvider.get());
  }

  public static MainViewModel_Factory create(Provider<MainRepository> mainRepositoryProvider,
      Provider<MainManager> mainManagerProvider, Provider<Application> applicationProvider) {
    return new MainViewModel_Factory(mainRepositoryProvider, mainManagerProvider, applicationProvider);
  }

  public static MainViewModel newInstance(MainRepository mainRepository, MainManager mainManager,
      Application application) {
    return new MainViewModel(mainRepository, mainManager, application);
  }
}
