/*
 * Creates TemplateMessagesController objects for Dagger by combining a Network, a
 * template-messages DAO and a UserSource taken from stored providers. get fetches all three values
 * on every call and forwards them to newInstance, so each call returns a new controller. create is
 * a static alternative to the constructor.
 */
package ru.zenrenix.www.core.presentation.controller.templatemessagescontroller;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao;
import ru.zenrenix.www.core.data.usersource.UserSource;

public final class TemplateMessagesController_Factory implements Factory<TemplateMessagesController> {
  private final Provider<Network> networkProvider;

  private final Provider<TemplateMessagesDao> templateMessagesDaoProvider;

  private final Provider<UserSource> userSourceProvider;

  public TemplateMessagesController_Factory(Provider<Network> networkProvider,
      Provider<TemplateMessagesDao> templateMessagesDaoProvider,
      Provider<UserSource> userSourceProvider) {
    this.networkProvider = networkProvider;
    this.templateMessagesDaoProvider = templateMessagesDaoProvider;
    this.userSourceProvider = userSourceProvider;
  }

  @Override
  public TemplateMessagesController get() {
    // Providers are queried in parameter order, network first and user source last; a provider
    // that throws stops the build before the controller is made.
    return newInstance(networkProvider.get(), templateMessagesDaoProvider.get(), userSourceProvider.get());
  }

  public static TemplateMessagesController_Factory create(Provider<Network> networkProvider,
      Provider<TemplateMessagesDao> templateMessagesDaoProvider,
      Provider<UserSource> userSourceProvider) {
    return new TemplateMessagesController_Factory(networkProvider, templateMessagesDaoProvider, userSourceProvider);
  }

  /**
   * Builds the controller straight from values the caller already holds; get relies on this same
   * path.
   */
  public static TemplateMessagesController newInstance(Network network,
      TemplateMessagesDao templateMessagesDao, UserSource userSource) {
    return new TemplateMessagesController(network, templateMessagesDao, userSource);
  }
}
