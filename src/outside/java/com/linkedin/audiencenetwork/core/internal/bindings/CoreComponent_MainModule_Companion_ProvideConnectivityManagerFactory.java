/*
 * Supplies a ConnectivityManager built from the application Context through the companion's
 * provideConnectivityManager. The constructor and create() both just store the context provider.
 * get() resolves it on every call and passes it to the static method, which also serves callers
 * that already hold a Context.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  /**
   * Read only inside get(), so constructing the factory does not touch the Context.
   */
  private final Provider<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory create(
      Provider<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(appContextProvider);
  }

  /**
   * The result passes through checkNotNullFromProvides before it is returned, as in the other context-based
   * factories.
   */
  public static ConnectivityManager provideConnectivityManager(Context appContext) {
    ConnectivityManager connectivityManager = CoreComponent.MainModule.Companion.provideConnectivityManager(appContext);
    Preconditions.checkNotNullFromProvides(connectivityManager);
    return connectivityManager;
  }

  @Override
  public ConnectivityManager get() {
    // Each call repeats the companion lookup, and this factory keeps no ConnectivityManager
    // between calls.
    return provideConnectivityManager(appContextProvider.get());
  }
}
