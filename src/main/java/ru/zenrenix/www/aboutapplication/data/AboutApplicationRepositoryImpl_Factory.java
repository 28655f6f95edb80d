/*
 * Dagger factory for the about-application repository; it is a single shared factory instance that
 * builds a new, argument-free repository on every get.
 */
package ru.zenrenix.www.aboutapplication.data;

import dagger.internal.Factory;

public final class AboutApplicationRepositoryImpl_Factory implements Factory<AboutApplicationRepositoryImpl> {
  @Override
  public AboutApplicationRepositoryImpl get() {
    return newInstance();
  }

  public static AboutApplicationRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AboutApplicationRepositoryImpl newInstance() {
    return new AboutApplicationRepositoryImpl();
  }

  /**
   * Holder class, so the shared factory is created on the first call to create.
   */
  private static final class InstanceHolder {
    private static final AboutApplicationRepositoryImpl_Factory INSTANCE = new AboutApplicationRepositoryImpl_Factory();
  }
}
