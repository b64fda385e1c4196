/*
 * Supplies a kotlinx coroutine Mutex from the module companion, using one stateless shared factory
 * instance from InstanceHolder because it needs no inputs.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.sync.Mutex;

/**
 * Each get() asks the companion again, and this class holds no mutex.
 */
public final class CoreComponent_MainModule_Companion_ProvideMutexFactory implements Factory<Mutex> {
  @Override
  public Mutex get() {
    return provideMutex();
  }

  public static CoreComponent_MainModule_Companion_ProvideMutexFactory create() {
    // Every call returns the same factory object, which is not the Mutex itself.
    return InstanceHolder.getInstance();
  }

  public static Mutex provideMutex() {
    Mutex mutex = CoreComponent.MainModule.Companion.provideMutex();
    // Throws if the companion returns null instead of passing it on.
    Preconditions.checkNotNullFromProvides(mutex);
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
