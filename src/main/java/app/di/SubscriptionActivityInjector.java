/*
 * Declares a dagger.android injector for SubscriptionActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.subscribe.subscription.SubscriptionActivity;

import dagger.android.AndroidInjector;

public interface SubscriptionActivityInjector extends AndroidInjector<SubscriptionActivity> {
	interface Factory extends AndroidInjector.Factory<SubscriptionActivity> {
	}
}
