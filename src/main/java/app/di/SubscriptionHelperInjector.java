/*
 * Declares a dagger.android injector whose target is ChooseSubscriptionPlanFragment, plus a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.subscribe.subscription.ChooseSubscriptionPlanFragment;

import dagger.android.AndroidInjector;

public interface SubscriptionHelperInjector extends AndroidInjector<ChooseSubscriptionPlanFragment> {
	interface Factory extends AndroidInjector.Factory<ChooseSubscriptionPlanFragment> {
	}
}
