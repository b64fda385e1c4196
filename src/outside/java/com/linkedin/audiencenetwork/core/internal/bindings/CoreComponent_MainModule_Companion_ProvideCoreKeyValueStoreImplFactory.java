package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import android.content.Context;

import b4.a_2;

import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;

import g4.h_2;

public final class CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory implements c_2<KeyValueStore> {
  private final a_2<Context> appContextProvider;

  private final a_2<Logger> loggerProvider;

  private final a_2<h_2> ioCoroutineContextProvider;

  private final a_2<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider;

  /**
   * Written fully qualified because b4.a_2, the provider type, is imported under the same simple
   * name. Importing T5.a_2 as well would not compile.
   */
  private final a_2<T5.a_2> mutexProvider;

  private final a_2<Gson> gsonProvider;

  public CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(
      a_2<Context> appContextProvider, a_2<Logger> loggerProvider,
      a_2<h_2> ioCoroutineContextProvider,
      a_2<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider,
      a_2<T5.a_2> mutexProvider, a_2<Gson> gsonProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    this.liUncaughtExceptionHandlerProvider = liUncaughtExceptionHandlerProvider;
    this.mutexProvider = mutexProvider;
    this.gsonProvider = gsonProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory create(
      a_2<Context> appContextProvider, a_2<Logger> loggerProvider,
      a_2<h_2> ioCoroutineContextProvider,
      a_2<LiUncaughtExceptionHandler> liUncaughtExceptionHandlerProvider,
      a_2<T5.a_2> mutexProvider, a_2<Gson> gsonProvider) {
    return new CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(appContextProvider, loggerProvider, ioCoroutineContextProvider, liUncaughtExceptionHandlerProvider, mutexProvider, gsonProvider);
  }

  /**
   * Six positional arguments, two of which (the h_2 context and the T5.a_2 value) don't reveal
   * their roles through their types. Keep this order in step with the companion's signature.
   */
  public static KeyValueStore provideCoreKeyValueStoreImpl(Context appContext, Logger logger,
      h_2 ioCoroutineContext,
      LiUncaughtExceptionHandler liUncaughtExceptionHandler, T5.a_2 mutex, Gson gson) {
    KeyValueStore keyValueStore = CoreComponent.MainModule.Companion.provideCoreKeyValueStoreImpl(appContext, logger, ioCoroutineContext, liUncaughtExceptionHandler, mutex, gson);
    d_2.e(keyValueStore);
    return keyValueStore;
  }

  @Override
  public KeyValueStore get() {
    // All six providers are resolved on every call, in argument order, and nothing is cached. Any
    // cost or side effect of a provider's get() repeats with each store built.
    return provideCoreKeyValueStoreImpl(appContextProvider.get(), loggerProvider.get(), ioCoroutineContextProvider.get(), liUncaughtExceptionHandlerProvider.get(), mutexProvider.get(), gsonProvider.get());
  }
}
