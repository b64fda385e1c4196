package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import android.content.Context;
import android.os.PowerManager;

import b4.a_2;

/**
 * Mirrors the connectivity factory: one context provider, resolved on every get() and handed to
 * the companion. There is no caching in this class.
 */
public final class CoreComponent_MainModule_Companion_ProvidePowerManagerFactory implements c_2<PowerManager> {
  private final a_2<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(
      a_2<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvidePowerManagerFactory create(
      a_2<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(appContextProvider);
  }

  public static PowerManager providePowerManager(Context appContext) {
    PowerManager powerManager = CoreComponent.MainModule.Companion.providePowerManager(appContext);
    d_2.e(powerManager);
    return powerManager;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(appContextProvider.get());
  }
}
