/*
 * Declares a dagger.android injector for the app.subscription.info SubscriptionFragment and its
 * nested Factory.
 */
package app.di;

import app.subscription.info.SubscriptionFragment;

import dagger.android.AndroidInjector;

public interface SubscriptionFragmentInjector extends AndroidInjector<SubscriptionFragment> {
  interface Factory extends AndroidInjector.Factory<SubscriptionFragment> {
  }
}
