/*
 * Declares the method a Dagger component uses to inject FcmMessageActivity.
 */
package ru.zenrenix.www.fcmmessage.presentation;

public interface FcmMessageActivity_GeneratedInjector {
  void injectFcmMessageActivity(FcmMessageActivity fcmMessageActivity);
}
