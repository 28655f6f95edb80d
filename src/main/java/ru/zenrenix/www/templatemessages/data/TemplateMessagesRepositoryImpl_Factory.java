/*
 * Dagger factory that builds TemplateMessagesRepositoryImpl from three providers: user source,
 * network and the template messages DAO. The static create wraps the providers into a factory, get
 * resolves each provider at call time and hands the results to newInstance, and newInstance calls
 * the constructor directly.
 */
package ru.zenrenix.www.templatemessages.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class TemplateMessagesRepositoryImpl_Factory implements Factory<TemplateMessagesRepositoryImpl> {
  private final Provider<UserSource> userSourceProvider;

  private final Provider<Network> networkProvider;

  private final Provider<TemplateMessagesDao> templateMessagesDaoProvider;

  public TemplateMessagesRepositoryImpl_Factory(Provider<UserSource> userSourceProvider,
      Provider<Network> networkProvider, Provider<TemplateMessagesDao> templateMessagesDaoProvider) {
    this.userSourceProvider = userSourceProvider;
    this.networkProvider = networkProvider;
    this.templateMessagesDaoProvider = templateMessagesDaoProvider;
  }

  @Override
  public TemplateMessagesRepositoryImpl get() {
    // Each call asks every provider anew, so whether repositories share dependencies depends on
    // how the providers are scoped. Arguments go in constructor order: user source, network, DAO.
    return newInstance(userSourceProvider.get(), networkProvider.get(), templateMessagesDaoProvider.get());
  }

  public static TemplateMessagesRepositoryImpl_Factory create(
      Provider<UserSource> userSourceProvider, Provider<Network> networkProvider,
      Provider<TemplateMessagesDao> templateMessagesDaoProvider) {
    return new TemplateMessagesRepositoryImpl_Factory(userSourceProvider, networkProvider, templateMessagesDaoProvider);
  }

  public static TemplateMessagesRepositoryImpl newInstance(UserSource userSource, Network network,
      TemplateMessagesDao templateMessagesDao) {
    return new TemplateMessagesRepositoryImpl(userSource, network, templateMessagesDao);
  }
}
