package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import android.content.Context;

import b4.a_2;

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

import g4.h_2;

/**
 * Builds the logcat Logger from a context, a level, a prefix tag and an h_2 context. All four
 * inputs are re-read from their providers on each get().
 */
public final class CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory implements c_2<Logger> {
  private final a_2<Context> appContextProvider;

  private final a_2<LogcatLoggingLevel> logcatLoggingLevelProvider;

  private final a_2<String> prefixTagProvider;

  private final a_2<h_2> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(
      a_2<Context> appContextProvider, a_2<LogcatLoggingLevel> logcatLoggingLevelProvider,
      a_2<String> prefixTagProvider, a_2<h_2> ioCoroutineContextProvider) {
    this.appContextProvider = appContextProvider;
    this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
    this.prefixTagProvider = prefixTagProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory create(
      a_2<Context> appContextProvider, a_2<LogcatLoggingLevel> logcatLoggingLevelProvider,
      a_2<String> prefixTagProvider, a_2<h_2> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider);
  }

  /**
   * prefixTag is a bare String, so the type checker would accept any other String binding here,
   * such as the client application id.
   */
  public static Logger provideCoreLogcatLogger(Context appContext,
      LogcatLoggingLevel logcatLoggingLevel, String prefixTag,
      h_2 ioCoroutineContext) {
    Logger logger = CoreComponent.MainModule.Companion.provideCoreLogcatLogger(appContext, logcatLoggingLevel, prefixTag, ioCoroutineContext);
    d_2.e(logger);
    return logger;
  }

  @Override
  public Logger get() {
    // Arguments follow the parameter list exactly, with the level before the tag.
    return provideCoreLogcatLogger(appContextProvider.get(), logcatLoggingLevelProvider.get(), prefixTagProvider.get(), ioCoroutineContextProvider.get());
  }
}
