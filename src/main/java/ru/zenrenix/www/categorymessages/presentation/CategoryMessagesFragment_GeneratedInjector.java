/*
 * Declares the one method through which a CategoryMessagesFragment gets its dependencies injected.
 */
package ru.zenrenix.www.categorymessages.presentation;

public interface CategoryMessagesFragment_GeneratedInjector {
  void injectCategoryMessagesFragment(CategoryMessagesFragment categoryMessagesFragment);
}
