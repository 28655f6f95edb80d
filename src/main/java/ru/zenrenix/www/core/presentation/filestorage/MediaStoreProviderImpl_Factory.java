/*
 * Hands out MediaStoreProviderImpl objects to Dagger, each one built from the ContentResolver
 * returned by the single stored provider.
 */
package ru.zenrenix.www.core.presentation.filestorage;

import android.content.ContentResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaStoreProviderImpl_Factory implements Factory<MediaStoreProviderImpl> {
  private final Provider<ContentResolver> contentResolverProvider;

  public MediaStoreProviderImpl_Factory(Provider<ContentResolver> contentResolverProvider) {
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public MediaStoreProviderImpl get() {
    // The resolver is requested again on every get, and a new MediaStoreProviderImpl wraps it each
    // time.
    return newInstance(contentResolverProvider.get());
  }

  public static MediaStoreProviderImpl_Factory create(
      Provider<ContentResolver> contentResolverProvider) {
    return new MediaStoreProviderImpl_Factory(contentResolverProvider);
  }

  /**
   * Usable without a provider when a resolver is already held.
   */
  public static MediaStoreProviderImpl newInstance(ContentResolver contentResolver) {
    return new MediaStoreProviderImpl(contentResolver);
  }
}
