/*
 * Dagger factory for FcmMessageModel, which takes no dependencies. create() returns one shared
 * factory held in InstanceHolder, while get() and newInstance() build a new model on every call.
 */
package ru.zenrenix.www.fcmmessage.domain;

import dagger.internal.Factory;

public final class FcmMessageModel_Factory implements Factory<FcmMessageModel> {
  @Override
  public FcmMessageModel get() {
    return newInstance();
  }

  public static FcmMessageModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FcmMessageModel newInstance() {
    return new FcmMessageModel();
  }

  private static final class InstanceHolder {
    private static final FcmMessageModel_Factory INSTANCE = new FcmMessageModel_Factory();
  }
}
