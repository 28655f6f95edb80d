/*
 * Fills the injectable members of an AboutApplicationActivity after it has been constructed.
 * injectMembers is the entry point. It hands the router and presenter providers to
 * BaseActivity_MembersInjector, which sets the inherited fields, then resolves a
 * GoogleApiAvailability and stores it in the activity's own field. The static helper lets a caller
 * set that one field without going through the other two.
 */
package ru.zenrenix.www.aboutapplication.presentation;

import com.google.android.gms.common.GoogleApiAvailability;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.zenrenix.www.core.presentation.BaseActivity_MembersInjector;
import ru.zenrenix.www.core.presentation.navigation.RouterMediator;

public final class AboutApplicationActivity_MembersInjector implements MembersInjector<AboutApplicationActivity> {
  private final Provider<RouterMediator> routerProvider;

  private final Provider<AboutApplicationPresenter> presenterProvider;

  private final Provider<GoogleApiAvailability> googleApiAvailabilityProvider;

  public AboutApplicationActivity_MembersInjector(Provider<RouterMediator> routerProvider,
      Provider<AboutApplicationPresenter> presenterProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider) {
    this.routerProvider = routerProvider;
    this.presenterProvider = presenterProvider;
    this.googleApiAvailabilityProvider = googleApiAvailabilityProvider;
  }

  public static MembersInjector<AboutApplicationActivity> create(
      Provider<RouterMediator> routerProvider,
      Provider<AboutApplicationPresenter> presenterProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider) {
    return new AboutApplicationActivity_MembersInjector(routerProvider, presenterProvider, googleApiAvailabilityProvider);
  }

  @Override
  public void injectMembers(AboutApplicationActivity instance) {
    // The router and presenter go over as providers rather than resolved objects, so the activity
    // chooses when, and how often, to obtain them.
    BaseActivity_MembersInjector.injectRouterProvider(instance, routerProvider);
    BaseActivity_MembersInjector.injectPresenterProvider(instance, presenterProvider);
    // Unlike the two lines above, this dependency is resolved right away, once per injectMembers
    // call, and the activity keeps the resulting instance.
    injectGoogleApiAvailability(instance, googleApiAvailabilityProvider.get());
  }

  public static void injectGoogleApiAvailability(AboutApplicationActivity instance,
      GoogleApiAvailability googleApiAvailability) {
    // Assigns the field directly with no null check, so the field must stay visible from this
    // package for the assignment to compile.
    instance.googleApiAvailability = googleApiAvailability;
  }
}
