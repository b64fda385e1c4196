/*
 * Exposes the companion's Calendar through a stateless Factory: create() returns one shared
 * instance from InstanceHolder, and every get() calls provideCalendar again, so nothing is cached
 * here.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Calendar;

public final class CoreComponent_MainModule_Companion_ProvideCalendarFactory implements Factory<Calendar> {
  @Override
  public Calendar get() {
    return provideCalendar();
  }

  public static CoreComponent_MainModule_Companion_ProvideCalendarFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Calendar provideCalendar() {
    Calendar calendar = CoreComponent.MainModule.Companion.provideCalendar();
    // A null from the companion raises NullPointerException here rather than reaching the caller.
    Preconditions.checkNotNullFromProvides(calendar);
    return calendar;
  }

  /**
   * The JVM initializes this holder class once, on first use of getInstance, so every create()
   * call returns the same factory.
   */
  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideCalendarFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideCalendarFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideCalendarFactory getInstance() {
      return INSTANCE;
    }
  }
}
