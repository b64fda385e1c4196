package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import java.util.Calendar;

/**
 * Takes no inputs, so one shared factory serves every caller. Each get() calls the companion again
 * and nothing is cached here.
 */
public final class CoreComponent_MainModule_Companion_ProvideCalendarFactory implements c_2<Calendar> {
  @Override
  public Calendar get() {
    return provideCalendar();
  }

  public static CoreComponent_MainModule_Companion_ProvideCalendarFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Calendar provideCalendar() {
    Calendar calendar = CoreComponent.MainModule.Companion.provideCalendar();
    d_2.e(calendar);
    return calendar;
  }

  /**
   * INSTANCE is created on the first getInstance() call, and JVM class initialization makes that
   * happen once across threads.
   */
  public static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideCalendarFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideCalendarFactory();

    private InstanceHolder() {}

    public static CoreComponent_MainModule_Companion_ProvideCalendarFactory getInstance() {
      return INSTANCE;
    }
  }
}
