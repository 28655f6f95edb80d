/*
 * Dagger factory for GoogleApiAvailability. get delegates to the static
 * provideGoogleApiAvailability, which calls the module companion's provider and rejects a null
 * result through checkNotNullFromProvides. The factory has no dependencies, so create always
 * returns one shared instance.
 */
package ru.zenrenix.www;

import com.google.android.gms.common.GoogleApiAvailability;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_Companion_ProvideGoogleApiAvailabilityFactory implements Factory<GoogleApiAvailability> {
  @Override
  public GoogleApiAvailability get() {
    return provideGoogleApiAvailability();
  }

  public static AppModule_Companion_ProvideGoogleApiAvailabilityFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GoogleApiAvailability provideGoogleApiAvailability() {
    return Preconditions.checkNotNullFromProvides(AppModule.Companion.provideGoogleApiAvailability());
  }

  private static final class InstanceHolder {
    /**
     * The shared instance is built on first access to this holder class, which happens on the
     * first create call.
     */
    private static final AppModule_Companion_ProvideGoogleApiAvailabilityFactory INSTANCE = new AppModule_Companion_ProvideGoogleApiAvailabilityFactory();
  }
}
