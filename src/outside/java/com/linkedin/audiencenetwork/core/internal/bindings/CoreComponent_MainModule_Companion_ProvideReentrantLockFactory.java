/*
 * Supplies a ReentrantLock from the companion through an input-free Factory whose single instance
 * lives in InstanceHolder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.locks.ReentrantLock;

public final class CoreComponent_MainModule_Companion_ProvideReentrantLockFactory implements Factory<ReentrantLock> {
  @Override
  public ReentrantLock get() {
    // Every call goes back to provideReentrantLock. The factory holds no lock itself, so whether
    // two callers share a lock depends only on what the companion returns.
    return provideReentrantLock();
  }

  public static CoreComponent_MainModule_Companion_ProvideReentrantLockFactory create() {
    return InstanceHolder.getInstance();
  }

  public static ReentrantLock provideReentrantLock() {
    ReentrantLock lock = CoreComponent.MainModule.Companion.provideReentrantLock();
    // A null lock triggers NullPointerException instead of being handed out.
    Preconditions.checkNotNullFromProvides(lock);
    return lock;
  }

  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideReentrantLockFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideReentrantLockFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideReentrantLockFactory getInstance() {
      return INSTANCE;
    }
  }
}
