/*
 * Supplies a Logger by forwarding four values to the companion's provideCoreLogcatLogger. The
 * constructor records four providers, and get() resolves them in argument order. The static method
 * turns a null result into a NullPointerException.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * Builds the logcat Logger from a context, a level, a prefix tag and an IO coroutine context. All four
 * inputs are re-read from their providers on each get().
 */
public final class CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory implements Factory<Logger> {
  private final Provider<Context> appContextProvider;

  private final Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

  /**
   * Supplies the tag prefix as a bare String, which reaches the companion unchanged.
   */
  private final Provider<String> prefixTagProvider;

  private final Provider<CoroutineContext> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(
      Provider<Context> appContextProvider, Provider<LogcatLoggingLevel> logcatLoggingLevelProvider,
      Provider<String> prefixTagProvider, Provider<CoroutineContext> ioCoroutineContextProvider) {
    this.appContextProvider = appContextProvider;
    this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
    this.prefixTagProvider = prefixTagProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory create(
      Provider<Context> appContextProvider, Provider<LogcatLoggingLevel> logcatLoggingLevelProvider,
      Provider<String> prefixTagProvider, Provider<CoroutineContext> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider);
  }

  /**
   * Passes the four arguments to the companion in the same order; callers with ready values can
   * use this without a factory instance.
   */
  public static Logger provideCoreLogcatLogger(Context appContext,
      LogcatLoggingLevel logcatLoggingLevel, String prefixTag,
      CoroutineContext ioCoroutineContext) {
    Logger logger = CoreComponent.MainModule.Companion.provideCoreLogcatLogger(appContext, logcatLoggingLevel, prefixTag, ioCoroutineContext);
    Preconditions.checkNotNullFromProvides(logger);
    return logger;
  }

  @Override
  public Logger get() {
    // Providers are resolved left to right: context, level, prefix tag, then coroutine context. A
    // provider that throws stops the later ones from being called, and no Logger is built.
    return provideCoreLogcatLogger(appContextProvider.get(), logcatLoggingLevelProvider.get(), prefixTagProvider.get(), ioCoroutineContextProvider.get());
  }
}
