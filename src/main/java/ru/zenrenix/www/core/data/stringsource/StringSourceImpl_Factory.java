/*
 * Builds StringSourceImpl objects for Dagger. The factory keeps a Provider of Context, and each
 * get call asks it for a Context and passes that Context to the StringSourceImpl constructor, so
 * every call yields a new instance.
 */
package ru.zenrenix.www.core.data.stringsource;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StringSourceImpl_Factory implements Factory<StringSourceImpl> {
  private final Provider<Context> contextProvider;

  public StringSourceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StringSourceImpl get() {
    return newInstance(contextProvider.get());
  }

  public static StringSourceImpl_Factory create(Provider<Context> contextProvider) {
    return new StringSourceImpl_Factory(contextProvider);
  }

  public static StringSourceImpl newInstance(Context context) {
    return new StringSourceImpl(context);
  }
}
