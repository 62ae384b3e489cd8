/*
 * Declares a dagger.android injector for TimeCharterCounterOfferActivity, together with a nested
 * Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;

import dagger.android.AndroidInjector;

public interface TimeCharterCounterOfferActivityInjector extends AndroidInjector<TimeCharterCounterOfferActivity> {
	interface Factory extends AndroidInjector.Factory<TimeCharterCounterOfferActivity> {
	}
}
