/*
 * Fills the injected members of a NewsActivity. The router and presenter providers go to the
 * BaseActivity members, and the incoming news receiver field is set directly.
 */
package ru.zenrenix.www.news.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.core.presentation.BaseActivity_MembersInjector;
import ru.zenrenix.www.core.presentation.navigation.RouterMediator;

public final class NewsActivity_MembersInjector implements MembersInjector<NewsActivity> {
  private final Provider<RouterMediator> routerProvider;

  private final Provider<NewsPresenter> presenterProvider;

  private final Provider<IncomingNewsReceiver> incomingNewsReceiverProvider;

  public NewsActivity_MembersInjector(Provider<RouterMediator> routerProvider,
      Provider<NewsPresenter> presenterProvider,
      Provider<IncomingNewsReceiver> incomingNewsReceiverProvider) {
    this.routerProvider = routerProvider;
    this.presenterProvider = presenterProvider;
    this.incomingNewsReceiverProvider = incomingNewsReceiverProvider;
  }

  public static MembersInjector<NewsActivity> create(Provider<RouterMediator> routerProvider,
      Provider<NewsPresenter> presenterProvider,
      Provider<IncomingNewsReceiver> incomingNewsReceiverProvider) {
    return new NewsActivity_MembersInjector(routerProvider, presenterProvider, incomingNewsReceiverProvider);
  }

  @Override
  public void injectMembers(NewsActivity instance) {
    // The two BaseActivity members receive the providers themselves, not instances, so the
    // activity can get instances later; only the receiver is resolved here with get.
    BaseActivity_MembersInjector.injectRouterProvider(instance, routerProvider);
    BaseActivity_MembersInjector.injectPresenterProvider(instance, presenterProvider);
    injectIncomingNewsReceiver(instance, incomingNewsReceiverProvider.get());
  }

  /**
   * Assigns the field directly, so incomingNewsReceiver must be visible from this package; the
   * call replaces any earlier value.
   */
  public static void injectIncomingNewsReceiver(NewsActivity instance,
      IncomingNewsReceiver incomingNewsReceiver) {
    instance.incomingNewsReceiver = incomingNewsReceiver;
  }
}
