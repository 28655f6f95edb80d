/*
 * Dagger members injector that sets the workManager field of an FcmService after the service
 * already exists. injectMembers takes a WorkManager from the provider and passes it to the static
 * injectWorkManager.
 */
package ru.zenrenix.www.fcm.service;

import androidx.work.WorkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmService_MembersInjector implements MembersInjector<FcmService> {
  private final Provider<WorkManager> workManagerProvider;

  public FcmService_MembersInjector(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  public static MembersInjector<FcmService> create(Provider<WorkManager> workManagerProvider) {
    return new FcmService_MembersInjector(workManagerProvider);
  }

  @Override
  public void injectMembers(FcmService instance) {
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectWorkManager(FcmService instance, WorkManager workManager) {
    // Writes the field directly, so the field must stay visible to this package and not be
    // private.
    instance.workManager = workManager;
  }
}
