/*
 * Builds NewsController objects for Dagger's Factory interface by pulling five dependencies from
 * providers and passing them to the NewsController constructor. The providers are stored once,
 * through the constructor or the static create method. Each get call then asks every provider for
 * a value and hands the results to newInstance, which does the construction. Because newInstance
 * always calls new, each get returns a separate NewsController, though the dependencies inside may
 * be shared if their providers return the same object.
 */
package ru.zenrenix.www.core.presentation.controller.newscontroller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.NewsDao;
import ru.zenrenix.www.core.data.usersource.UserSource;
import ru.zenrenix.www.utils.MyActivityLifecycleCallbacks;

public final class NewsController_Factory implements Factory<NewsController> {
  /**
   * The providers sit in final fields and are not checked for null here; a null provider only
   * fails, with a NullPointerException, when get calls it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Network> networkProvider;

  private final Provider<NewsDao> newsDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  private final Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider;

  public NewsController_Factory(Provider<Context> contextProvider,
      Provider<Network> networkProvider, Provider<NewsDao> newsDaoProvider,
      Provider<UserSource> userSourceProvider,
      Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {
    this.contextProvider = contextProvider;
    this.networkProvider = networkProvider;
    this.newsDaoProvider = newsDaoProvider;
    this.userSourceProvider = userSourceProvider;
    this.activityLifecycleCallbacksProvider = activityLifecycleCallbacksProvider;
  }

  @Override
  public NewsController get() {
    // Java evaluates arguments left to right, so the providers are queried in
    // constructor-parameter order: context, network, newsDao, userSource, then the lifecycle
    // callbacks.
    return newInstance(contextProvider.get(), networkProvider.get(), newsDaoProvider.get(), userSourceProvider.get(), activityLifecycleCallbacksProvider.get());
  }

  public static NewsController_Factory create(Provider<Context> contextProvider,
      Provider<Network> networkProvider, Provider<NewsDao> newsDaoProvider,
      Provider<UserSource> userSourceProvider,
      Provider<MyActivityLifecycleCallbacks> activityLifecycleCallbacksProvider) {
    return new NewsController_Factory(contextProvider, networkProvider, newsDaoProvider, userSourceProvider, activityLifecycleCallbacksProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build a controller without any providers;
   * get delegates here.
   */
  public static NewsController newInstance(Context context, Network network, NewsDao newsDao,
      UserSource userSource, MyActivityLifecycleCallbacks activityLifecycleCallbacks) {
    return new NewsController(context, network, newsDao, userSource, activityLifecycleCallbacks);
  }
}
