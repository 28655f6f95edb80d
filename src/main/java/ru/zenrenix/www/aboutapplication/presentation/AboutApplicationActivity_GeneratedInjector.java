/*
 * Contract through which a component injects an AboutApplicationActivity's members.
 */
package ru.zenrenix.www.aboutapplication.presentation;

public interface AboutApplicationActivity_GeneratedInjector {
  void injectAboutApplicationActivity(AboutApplicationActivity aboutApplicationActivity);
}
