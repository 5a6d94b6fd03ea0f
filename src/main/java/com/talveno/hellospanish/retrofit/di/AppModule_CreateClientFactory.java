/*
 * Supplies an OkHttpClient by calling AppModule.INSTANCE.createClient(), and Dagger's
 * checkNotNullFromProvides turns a null result into an immediate NullPointerException.
 */
package com.talveno.hellospanish.retrofit.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_CreateClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return createClient();
  }

  /**
   * The factory has no dependencies and keeps no state, so one shared instance serves every
   * caller. The holder class is initialized only on first access, and the JVM makes that
   * initialization thread-safe.
   */
  public static AppModule_CreateClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient createClient() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createClient());
  }

  private static final class InstanceHolder {
    private static final AppModule_CreateClientFactory INSTANCE = new AppModule_CreateClientFactory();
  }
}
