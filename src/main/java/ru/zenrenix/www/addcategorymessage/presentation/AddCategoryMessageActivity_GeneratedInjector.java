/*
 * Declares the single hook through which an AddCategoryMessageActivity receives its dependencies.
 */
package ru.zenrenix.www.addcategorymessage.presentation;

public interface AddCategoryMessageActivity_GeneratedInjector {
  void injectAddCategoryMessageActivity(AddCategoryMessageActivity addCategoryMessageActivity);
}
