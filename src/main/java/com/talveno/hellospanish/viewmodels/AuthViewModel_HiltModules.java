/*
 * Registers AuthViewModel with Hilt's ViewModel support in two halves: BindsModule adds it to a
 * string-keyed map of ViewModel bindings, and KeyModule contributes the same name to a set of
 * keys.
 */
package com.talveno.hellospanish.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AuthViewModel_HiltModules {

  private AuthViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.talveno.hellospanish.viewmodels.AuthViewModel")
    public abstract ViewModel binds(AuthViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This text must equal the @StringKey in BindsModule, or the set entry and the map entry
      // fall out of step.
      return "com.talveno.hellospanish.viewmodels.AuthViewModel";
    }
  }
}
