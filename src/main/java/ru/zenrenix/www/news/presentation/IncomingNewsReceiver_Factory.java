/*
 * Dagger factory for IncomingNewsReceiver, which needs no dependencies. create returns one shared
 * factory held lazily in InstanceHolder, while get builds a new receiver on each call.
 */
package ru.zenrenix.www.news.presentation;

import dagger.internal.Factory;

public final class IncomingNewsReceiver_Factory implements Factory<IncomingNewsReceiver> {
  @Override
  public IncomingNewsReceiver get() {
    return newInstance();
  }

  public static IncomingNewsReceiver_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IncomingNewsReceiver newInstance() {
    return new IncomingNewsReceiver();
  }

  private static final class InstanceHolder {
    private static final IncomingNewsReceiver_Factory INSTANCE = new IncomingNewsReceiver_Factory();
  }
}
