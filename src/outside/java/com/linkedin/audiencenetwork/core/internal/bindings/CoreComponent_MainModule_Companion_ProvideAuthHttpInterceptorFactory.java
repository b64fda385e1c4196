/*
 * Supplies an HttpInterceptor to the dependency graph by forwarding to the module companion's
 * provideAuthHttpInterceptor. The constructor and create() store three providers. get() resolves
 * the logger and the coroutine context but hands on the authentication service provider itself.
 * The static method then rejects a null result.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import com.linkedin.audiencenetwork.core.auth.AuthenticationService;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * Builds the auth HttpInterceptor from a logger, an authentication service and an IO coroutine context.
 * Values come from the providers on each get(), not when the factory is constructed.
 */
public final class CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory implements Factory<HttpInterceptor> {
  private final Provider<Logger> loggerProvider;

  /**
   * Kept as a Provider and passed through unresolved in get(), so the companion decides whether
   * and when an AuthenticationService is obtained.
   */
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<CoroutineContext> ioCoroutineContextProvider;

  public CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(
      Provider<Logger> loggerProvider, Provider<AuthenticationService> authenticationServiceProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    this.loggerProvider = loggerProvider;
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.ioCoroutineContextProvider = ioCoroutineContextProvider;
  }

  /**
   * Equivalent to calling the constructor with the same three providers.
   */
  public static CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory create(
      Provider<Logger> loggerProvider, Provider<AuthenticationService> authenticationServiceProvider,
      Provider<CoroutineContext> ioCoroutineContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(loggerProvider, authenticationServiceProvider, ioCoroutineContextProvider);
  }

  /**
   * Usable without a factory instance when the caller already holds the values; a null result from
   * the companion raises NullPointerException through checkNotNullFromProvides.
   */
  public static HttpInterceptor provideAuthHttpInterceptor(Logger logger,
      Provider<AuthenticationService> authenticationService, CoroutineContext ioCoroutineContext) {
    HttpInterceptor interceptor = CoreComponent.MainModule.Companion.provideAuthHttpInterceptor(logger, authenticationService, ioCoroutineContext);
    Preconditions.checkNotNullFromProvides(interceptor);
    return interceptor;
  }

  @Override
  public HttpInterceptor get() {
    // loggerProvider.get() runs before ioCoroutineContextProvider.get(), while the authentication
    // provider is not called here at all.
    return provideAuthHttpInterceptor(loggerProvider.get(), authenticationServiceProvider, ioCoroutineContextProvider.get());
  }
}
