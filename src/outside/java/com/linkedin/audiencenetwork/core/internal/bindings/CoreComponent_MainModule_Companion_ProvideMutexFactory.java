package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import T5.a_2;

/**
 * Here a_2 means T5.a_2 from the import, not the provider type used by the other factories. Each
 * get() asks the companion again, and this class holds no mutex.
 */
public final class CoreComponent_MainModule_Companion_ProvideMutexFactory implements c_2<a_2> {
  @Override
  public a_2 get() {
    return provideMutex();
  }

  public static CoreComponent_MainModule_Companion_ProvideMutexFactory create() {
    return InstanceHolder.getInstance();
  }

  public static a_2 provideMutex() {
    a_2 mutex = CoreComponent.MainModule.Companion.provideMutex();
    d_2.e(mutex);
    return mutex;
  }

  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideMutexFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideMutexFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideMutexFactory getInstance() {
      return INSTANCE;
    }
  }
}
