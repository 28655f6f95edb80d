/*
 * Contract that Hilt_TMDriverApplication.onCreate uses to inject the application.
 */
package ru.zenrenix.www;

public interface TMDriverApplication_GeneratedInjector {
  void injectTMDriverApplication(TMDriverApplication tmDriverApplication);
}
