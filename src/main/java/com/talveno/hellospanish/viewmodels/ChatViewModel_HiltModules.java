/*
 * Makes ChatViewModel available through Hilt. BindsModule puts it into the ViewModel map under its
 * full class name, and KeyModule adds that same name to the set of keys.
 */
package com.talveno.hellospanish.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChatViewModel_HiltModules {

  private ChatViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.talveno.hellospanish.viewmodels.ChatViewModel")
    public abstract ViewModel binds(ChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This must match the @StringKey in BindsModule exactly; after a class rename or move, both
      // strings need updating together.
      return "com.talveno.hellospanish.viewmodels.ChatViewModel";
    }
  }
}
