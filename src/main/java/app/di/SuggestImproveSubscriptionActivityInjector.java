/*
 * Declares a dagger.android injector for SuggestImproveSubscriptionActivity, together with a
 * nested Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity;

import dagger.android.AndroidInjector;

public interface SuggestImproveSubscriptionActivityInjector extends AndroidInjector<SuggestImproveSubscriptionActivity> {
	interface Factory extends AndroidInjector.Factory<SuggestImproveSubscriptionActivity> {
	}
}
