/*
 * Supplies the news id as a Dagger Long binding. get() takes the current Activity from its
 * provider and delegates to the companion's provideNewsId, boxing the primitive result.
 */
package ru.zenrenix.www.newsdetail.presentation;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsDetailPresentationModule_Companion_ProvideNewsIdFactory implements Factory<Long> {
  private final Provider<Activity> activityProvider;

  public NewsDetailPresentationModule_Companion_ProvideNewsIdFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Long get() {
    return provideNewsId(activityProvider.get());
  }

  public static NewsDetailPresentationModule_Companion_ProvideNewsIdFactory create(
      Provider<Activity> activityProvider) {
    return new NewsDetailPresentationModule_Companion_ProvideNewsIdFactory(activityProvider);
  }

  /**
   * Nothing is cached here, so each get() recomputes the id from whatever activity the provider
   * returns.
   */
  public static long provideNewsId(Activity activity) {
    return NewsDetailPresentationModule.Companion.provideNewsId(activity);
  }
}
