/*
 * Produces a Retrofit for the System binding by taking Gson from its provider and passing it to
 * AppModule.INSTANCE.provideRetrofitForSystem. checkNotNullFromProvides turns a null result from
 * the module into an immediate NullPointerException instead of a later failure.
 */
package com.talveno.hellospanish.retrofit.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitForSystemFactory implements Factory<Retrofit> {
  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideRetrofitForSystemFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached, so each call asks the module for a Retrofit again.
    return provideRetrofitForSystem(gsonProvider.get());
  }

  public static AppModule_ProvideRetrofitForSystemFactory create(Provider<Gson> gsonProvider) {
    return new AppModule_ProvideRetrofitForSystemFactory(gsonProvider);
  }

  public static Retrofit provideRetrofitForSystem(Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofitForSystem(gson));
  }
}
