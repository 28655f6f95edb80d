/*
 * Declares the method a Dagger component uses to inject an FcmService.
 */
package ru.zenrenix.www.fcm.service;

public interface FcmService_GeneratedInjector {
  void injectFcmService(FcmService fcmService);
}
