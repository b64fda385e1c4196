package com.linkedin.audiencenetwork.core.internal.bindings;

import M3.c_2;

import android.content.Context;

import androidx.work.WorkManager;

import b4.a_2;

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

/**
 * The only factory here that returns the companion's result without passing it through d_2.e. It
 * has no InstanceHolder because it needs three inputs.
 */
public final class CoreComponent_MainModule_Companion_ProvideWorkManagerFactory implements c_2<WorkManager> {
  private final a_2<Context> appContextProvider;

  private final a_2<Logger> loggerProvider;

  private final a_2<LogcatLoggingLevel> logcatLoggingLevelProvider;

  public CoreComponent_MainModule_Companion_ProvideWorkManagerFactory(
      a_2<Context> appContextProvider, a_2<Logger> loggerProvider,
      a_2<LogcatLoggingLevel> logcatLoggingLevelProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideWorkManagerFactory create(
      a_2<Context> appContextProvider, a_2<Logger> loggerProvider,
      a_2<LogcatLoggingLevel> logcatLoggingLevelProvider) {
    return new CoreComponent_MainModule_Companion_ProvideWorkManagerFactory(appContextProvider, loggerProvider, logcatLoggingLevelProvider);
  }

  public static WorkManager provideWorkManager(Context appContext, Logger logger,
      LogcatLoggingLevel logcatLoggingLevel) {
    // The result is returned exactly as the companion gives it, with no further call in between.
    return CoreComponent.MainModule.Companion.provideWorkManager(appContext, logger, logcatLoggingLevel);
  }

  @Override
  public WorkManager get() {
    // All three providers are resolved on each get(), in parameter order. Logger and level are
    // fetched fresh every time.
    return provideWorkManager(appContextProvider.get(), loggerProvider.get(), logcatLoggingLevelProvider.get());
  }
}
