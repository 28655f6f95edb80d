/*
 * Declares the hook that fills the injected fields of a NewsActivity.
 */
package ru.zenrenix.www.news.presentation;

public interface NewsActivity_GeneratedInjector {
  void injectNewsActivity(NewsActivity newsActivity);
}
