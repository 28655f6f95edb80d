/*
 * Declares one method that injects dependencies into a TMService instance.
 */
package ru.zenrenix.www.service;

public interface TMService_GeneratedInjector {
  void injectTMService(TMService tmService);
}
