/*
 * Produces a Retrofit for the Gemini binding by taking Gson from its provider and passing it to
 * AppModule.INSTANCE.provideRetrofitForGemini. checkNotNullFromProvides turns a null result from
 * the module into an immediate NullPointerException instead of a later failure.
 */
package com.talveno.hellospanish.retrofit.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitForGeminiFactory implements Factory<Retrofit> {
  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideRetrofitForGeminiFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached, so each call asks the module for a Retrofit again.
    return provideRetrofitForGemini(gsonProvider.get());
  }

  public static AppModule_ProvideRetrofitForGeminiFactory create(Provider<Gson> gsonProvider) {
    return new AppModule_ProvideRetrofitForGeminiFactory(gsonProvider);
  }

  public static Retrofit provideRetrofitForGemini(Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofitForGemini(gson));
  }
}
