/*
 * Yields the client application id string from an Android Context by delegating to the companion's
 * provideClientApplicationId. get() reads the context provider on each call and repeats the
 * lookup. The static method can also be called directly with a Context.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory implements Factory<String> {
  private final Provider<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory create(
      Provider<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(appContextProvider);
  }

  public static String provideClientApplicationId(Context appContext) {
    String clientApplicationId = CoreComponent.MainModule.Companion.provideClientApplicationId(appContext);
    // Only null is checked: a null id from the companion raises NullPointerException, and any
    // non-null string is returned unchanged.
    Preconditions.checkNotNullFromProvides(clientApplicationId);
    return clientApplicationId;
  }

  @Override
  public String get() {
    return provideClientApplicationId(appContextProvider.get());
  }
}
