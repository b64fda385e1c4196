package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import T5.g_2;

/**
 * g_2 comes from T5, like the mutex type. The shared factory instance holds no state, and every
 * get() goes back to the companion for the value.
 */
public final class CoreComponent_MainModule_Companion_ProvideSemaphoreFactory implements c_2<g_2> {
  @Override
  public g_2 get() {
    return provideSemaphore();
  }

  public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory create() {
    return InstanceHolder.getInstance();
  }

  public static g_2 provideSemaphore() {
    g_2 semaphore = CoreComponent.MainModule.Companion.provideSemaphore();
    d_2.e(semaphore);
    return semaphore;
  }

  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideSemaphoreFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideSemaphoreFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory getInstance() {
      return INSTANCE;
    }
  }
}
