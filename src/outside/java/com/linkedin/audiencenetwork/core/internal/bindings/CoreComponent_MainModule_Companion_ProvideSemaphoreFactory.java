/*
 * Supplies a kotlinx coroutine Semaphore from the module companion. Because it needs no inputs,
 * create() hands out the single factory held by InstanceHolder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.sync.Semaphore;

/**
 * The shared factory instance holds no state, and every get() goes back to the companion for the
 * value.
 */
public final class CoreComponent_MainModule_Companion_ProvideSemaphoreFactory implements Factory<Semaphore> {
  @Override
  public Semaphore get() {
    return provideSemaphore();
  }

  public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Semaphore provideSemaphore() {
    Semaphore semaphore = CoreComponent.MainModule.Companion.provideSemaphore();
    // Throws if the companion returns null, so the caller never receives a null Semaphore.
    Preconditions.checkNotNullFromProvides(semaphore);
    return semaphore;
  }

  public static final class InstanceHolder {
    /**
     * Built on the first getInstance() call, and JVM class initialization makes that happen once
     * across threads.
     */
    private static final CoreComponent_MainModule_Companion_ProvideSemaphoreFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideSemaphoreFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory getInstance() {
      return INSTANCE;
    }
  }
}
