/*
 * Exposes the SDK version string from the companion as a Factory that needs no inputs. create()
 * always returns the single InstanceHolder instance, and get() forwards to provideLanSdkVersion on
 * each call.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory implements Factory<String> {
  @Override
  public String get() {
    return provideLanSdkVersion();
  }

  public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provideLanSdkVersion() {
    String lanSdkVersion = CoreComponent.MainModule.Companion.provideLanSdkVersion();
    // Rejects only a null version, with NullPointerException; any non-null string is returned as
    // given.
    Preconditions.checkNotNullFromProvides(lanSdkVersion);
    return lanSdkVersion;
  }

  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory getInstance() {
      return INSTANCE;
    }
  }
}
