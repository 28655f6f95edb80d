/*
 * Dagger factory for the Context binding: each get() takes a Service from the provider and returns
 * what TMServiceModule.Companion.provideContext makes of it.
 * Preconditions.checkNotNullFromProvides throws a NullPointerException when that method returns
 * null, so this binding never yields null.
 */
package ru.zenrenix.www.service;

import android.app.Service;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TMServiceModule_Companion_ProvideContextFactory implements Factory<Context> {
  private final Provider<Service> serviceProvider;

  public TMServiceModule_Companion_ProvideContextFactory(Provider<Service> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public Context get() {
    return provideContext(serviceProvider.get());
  }

  public static TMServiceModule_Companion_ProvideContextFactory create(
      Provider<Service> serviceProvider) {
    return new TMServiceModule_Companion_ProvideContextFactory(serviceProvider);
  }

  public static Context provideContext(Service service) {
    return Preconditions.checkNotNullFromProvides(TMServiceModule.Companion.provideContext(service));
  }
}
