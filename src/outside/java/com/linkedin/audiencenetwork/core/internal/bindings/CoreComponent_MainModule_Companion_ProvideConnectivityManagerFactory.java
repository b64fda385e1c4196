package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import android.content.Context;
import android.net.ConnectivityManager;

import b4.a_2;

/**
 * Holds only a context provider. The context is fetched and handed to the companion on every
 * get(), so each call goes back to the companion rather than reusing an earlier manager.
 */
public final class CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory implements c_2<ConnectivityManager> {
  private final a_2<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(
      a_2<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory create(
      a_2<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(appContextProvider);
  }

  /**
   * The result passes through d_2.e before it is returned, as in the other context-based
   * factories.
   */
  public static ConnectivityManager provideConnectivityManager(Context appContext) {
    ConnectivityManager connectivityManager = CoreComponent.MainModule.Companion.provideConnectivityManager(appContext);
    d_2.e(connectivityManager);
    return connectivityManager;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(appContextProvider.get());
  }
}
