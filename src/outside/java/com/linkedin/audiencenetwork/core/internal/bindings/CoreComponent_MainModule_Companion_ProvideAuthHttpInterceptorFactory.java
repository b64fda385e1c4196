package com.linkedin.audiencenetwork.core.internal.bindings;

import C4.d_2;

import M3.c_2;

import b4.a_2;

import com.linkedin.audiencenetwork.core.auth.AuthenticationService;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;

import g4.h_2;

/**
 * Builds the auth HttpInterceptor from a logger, an authentication service and an h_2 context.
 * Values come from the providers on each get(), not when the factory is constructed.
 */
public final class CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory implements c_2<HttpInterceptor> {
  private final a_2<Logger> loggerProvider;

  private final a_2<AuthenticationService> authenticationServiceProvider;

  private final a_2<h_2> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(
      a_2<Logger> loggerProvider, a_2<AuthenticationService> authenticationServiceProvider,
      a_2<h_2> ioCoroutineContextProvider) {
    this.loggerProvider = loggerProvider;
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  public static CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory create(
      a_2<Logger> loggerProvider, a_2<AuthenticationService> authenticationServiceProvider,
      a_2<h_2> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(loggerProvider, authenticationServiceProvider, ioCoroutineContextProvider);
  }

  /**
   * The authentication service arrives as its provider, not a resolved value, so building the
   * interceptor never calls its get(). When it gets resolved is left to the callee.
   */
  public static HttpInterceptor provideAuthHttpInterceptor(Logger logger,
      a_2<AuthenticationService> authenticationService, h_2 ioCoroutineContext) {
    HttpInterceptor interceptor = CoreComponent.MainModule.Companion.provideAuthHttpInterceptor(logger, authenticationService, ioCoroutineContext);
    d_2.e(interceptor);
    return interceptor;
  }

  @Override
  public HttpInterceptor get() {
    return provideAuthHttpInterceptor(loggerProvider.get(), authenticationServiceProvider, ioCoroutineContextProvider.get());
  }
}
