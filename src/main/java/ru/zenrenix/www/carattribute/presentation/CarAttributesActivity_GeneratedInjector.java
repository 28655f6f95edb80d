/*
 * A component implementing this injects CarAttributesActivity's members.
 */
package ru.zenrenix.www.carattribute.presentation;

public interface CarAttributesActivity_GeneratedInjector {
  void injectCarAttributesActivity(CarAttributesActivity carAttributesActivity);
}
