/*
 * Declares the hook through which Dagger injects the dependencies of NewsDetailActivity.
 */
package ru.zenrenix.www.newsdetail.presentation;

public interface NewsDetailActivity_GeneratedInjector {
  void injectNewsDetailActivity(NewsDetailActivity newsDetailActivity);
}
