/*
 * Lists MainViewModel for Hilt's ViewModel lookup. BindsModule maps its full class name to the
 * instance, and KeyModule records that name in a set of keys.
 */
package com.talveno.hellospanish.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {

  private MainViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.talveno.hellospanish.viewmodels.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Must be the same text as the @StringKey in BindsModule; otherwise the key set and the
      // binding map disagree.
      return "com.talveno.hellospanish.viewmodels.MainViewModel";
    }
  }
}
