/*
 * Supplies ChatPreferenceSourceImpl objects, which need no dependencies. As the factory holds no
 * state, create always returns one shared factory, while each get call makes a new source through
 * newInstance.
 */
package ru.zenrenix.www.chat.data.preferencesource;

import dagger.internal.Factory;

public final class ChatPreferenceSourceImpl_Factory implements Factory<ChatPreferenceSourceImpl> {
  @Override
  public ChatPreferenceSourceImpl get() {
    return newInstance();
  }

  public static ChatPreferenceSourceImpl_Factory create() {
    // Returns the same factory every time instead of allocating one per call.
    return InstanceHolder.INSTANCE;
  }

  public static ChatPreferenceSourceImpl newInstance() {
    return new ChatPreferenceSourceImpl();
  }

  /**
   * The nested class is initialised on first use of INSTANCE, so the factory is built lazily, and
   * the JVM's class initialisation makes that single creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final ChatPreferenceSourceImpl_Factory INSTANCE = new ChatPreferenceSourceImpl_Factory();
  }
}
