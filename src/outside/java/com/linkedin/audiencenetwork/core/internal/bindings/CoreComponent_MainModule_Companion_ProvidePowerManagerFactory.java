/*
 * Supplies Android's PowerManager for the core component by passing the application context to the
 * module companion and returning its result after a null check.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Mirrors the connectivity factory: one context provider, resolved on every get() and handed to
 * the companion. There is no caching in this class.
 */
public final class CoreComponent_MainModule_Companion_ProvidePowerManagerFactory implements Factory<PowerManager> {
  /**
   * Held unresolved, so the context is read only inside get().
   */
  private final Provider<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Unlike the input-free factories, create() builds a new factory on every call.
   */
  public static CoreComponent_MainModule_Companion_ProvidePowerManagerFactory create(
      Provider<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(appContextProvider);
  }

  public static PowerManager providePowerManager(Context appContext) {
    PowerManager powerManager = CoreComponent.MainModule.Companion.providePowerManager(appContext);
    // Throws at this point if the companion yields null, rather than handing a null PowerManager
    // to the caller.
    Preconditions.checkNotNullFromProvides(powerManager);
    return powerManager;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(appContextProvider.get());
  }
}
