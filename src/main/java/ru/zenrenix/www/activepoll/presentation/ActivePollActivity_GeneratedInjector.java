/*
 * Contract through which a component injects an ActivePollActivity's members.
 */
package ru.zenrenix.www.activepoll.presentation;

public interface ActivePollActivity_GeneratedInjector {
  void injectActivePollActivity(ActivePollActivity activePollActivity);
}
