/*
 * Fills the injected fields of a TMService: the network field and five ServiceController fields,
 * each from its own provider. injectMembers queries every provider once per call, in the order
 * network, chat, news, template messages, car attributes, polls, and assigns each result straight
 * to a field of the instance. The static inject methods set one field each and can be called
 * alone. Because they write the fields directly, those fields on TMService have to be visible
 * within this package. Whether a provider hands out a shared or a new object is up to the
 * provider.
 */
package ru.zenrenix.www.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.core.presentation.controller.ServiceController;

public final class TMService_MembersInjector implements MembersInjector<TMService> {
  private final Provider<Network> networkProvider;

  /**
   * All five controller providers have the same type, so which object lands in which field depends
   * only on argument position in the constructor or in create.
   */
  private final Provider<ServiceController> chatControllerProvider;

  private final Provider<ServiceController> newsControllerProvider;

  private final Provider<ServiceController> templateMessagesControllerProvider;

  private final Provider<ServiceController> carAttributesControllerProvider;

  private final Provider<ServiceController> pollsControllerProvider;

  public TMService_MembersInjector(Provider<Network> networkProvider,
      Provider<ServiceController> chatControllerProvider,
      Provider<ServiceController> newsControllerProvider,
      Provider<ServiceController> templateMessagesControllerProvider,
      Provider<ServiceController> carAttributesControllerProvider,
      Provider<ServiceController> pollsControllerProvider) {
    this.networkProvider = networkProvider;
    this.chatControllerProvider = chatControllerProvider;
    this.newsControllerProvider = newsControllerProvider;
    this.templateMessagesControllerProvider = templateMessagesControllerProvider;
    this.carAttributesControllerProvider = carAttributesControllerProvider;
    this.pollsControllerProvider = pollsControllerProvider;
  }

  public static MembersInjector<TMService> create(Provider<Network> networkProvider,
      Provider<ServiceController> chatControllerProvider,
      Provider<ServiceController> newsControllerProvider,
      Provider<ServiceController> templateMessagesControllerProvider,
      Provider<ServiceController> carAttributesControllerProvider,
      Provider<ServiceController> pollsControllerProvider) {
    return new TMService_MembersInjector(networkProvider, chatControllerProvider, newsControllerProvider, templateMessagesControllerProvider, carAttributesControllerProvider, pollsControllerProvider);
  }

  /**
   * Each call asks the providers again, so injecting the same service twice replaces all six
   * fields.
   */
  @Override
  public void injectMembers(TMService instance) {
    injectNetwork(instance, networkProvider.get());
    injectChatController(instance, chatControllerProvider.get());
    injectNewsController(instance, newsControllerProvider.get());
    injectTemplateMessagesController(instance, templateMessagesControllerProvider.get());
    injectCarAttributesController(instance, carAttributesControllerProvider.get());
    injectPollsController(instance, pollsControllerProvider.get());
  }

  public static void injectNetwork(TMService instance, Network network) {
    instance.network = network;
  }

  public static void injectChatController(TMService instance, ServiceController chatController) {
    instance.chatController = chatController;
  }

  public static void injectNewsController(TMService instance, ServiceController newsController) {
    instance.newsController = newsController;
  }

  public static void injectTemplateMessagesController(TMService instance,
      ServiceController templateMessagesController) {
    instance.templateMessagesController = templateMessagesController;
  }

  public static void injectCarAttributesController(TMService instance,
      ServiceController carAttributesController) {
    instance.carAttributesController = carAttributesController;
  }

  public static void injectPollsController(TMService instance, ServiceController pollsController) {
    instance.pollsController = pollsController;
  }
}
