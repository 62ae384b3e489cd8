/*
 * Declares a dagger.android injector for SubscriptionDetailsFragment, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsFragment;

import dagger.android.AndroidInjector;

public interface SubscriptionDetailsFragmentInjector extends AndroidInjector<SubscriptionDetailsFragment> {
	interface Factory extends AndroidInjector.Factory<SubscriptionDetailsFragment> {
	}
}
