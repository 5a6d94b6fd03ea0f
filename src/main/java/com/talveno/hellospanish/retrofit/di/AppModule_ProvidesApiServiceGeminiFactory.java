/*
 * Turns a Retrofit into an ApiService through AppModule.INSTANCE.providesApiServiceGemini, and
 * throws a NullPointerException if the module returns null. The factory uses whatever Retrofit
 * provider was passed to create(). The three Retrofit factories share one type, so that wiring is
 * the only thing tying this service to the Gemini Retrofit.
 */
package com.talveno.hellospanish.retrofit.di;

import com.talveno.hellospanish.retrofit.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvidesApiServiceGeminiFactory implements Factory<ApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvidesApiServiceGeminiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // The Retrofit is fetched and a service is requested on every call, so repeated calls share
    // nothing unless the bindings are scoped.
    return providesApiServiceGemini(retrofitProvider.get());
  }

  public static AppModule_ProvidesApiServiceGeminiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvidesApiServiceGeminiFactory(retrofitProvider);
  }

  public static ApiService providesApiServiceGemini(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesApiServiceGemini(retrofit));
  }
}
