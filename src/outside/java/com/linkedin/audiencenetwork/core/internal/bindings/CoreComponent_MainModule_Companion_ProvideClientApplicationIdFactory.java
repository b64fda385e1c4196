package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import android.content.Context;

import b4.a_2;

/**
 * Supplies a plain String, as the LAN SDK version factory does. The type checker cannot tell the
 * two apart, so swapping them at a call site still compiles.
 */
public final class CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory implements c_2<String> {
  private final a_2<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(
      a_2<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory create(
      a_2<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(appContextProvider);
  }

  public static String provideClientApplicationId(Context appContext) {
    String clientApplicationId = CoreComponent.MainModule.Companion.provideClientApplicationId(appContext);
    d_2.e(clientApplicationId);
    return clientApplicationId;
  }

  @Override
  public String get() {
    // The context is resolved on every get(), and nothing is cached.
    return provideClientApplicationId(appContextProvider.get());
  }
}
