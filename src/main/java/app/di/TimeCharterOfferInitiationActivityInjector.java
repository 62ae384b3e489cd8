/*
 * Declares a dagger.android injector for TimeCharterOfferInitiationActivity, together with a
 * nested Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;

import dagger.android.AndroidInjector;

public interface TimeCharterOfferInitiationActivityInjector extends AndroidInjector<TimeCharterOfferInitiationActivity> {
	interface Factory extends AndroidInjector.Factory<TimeCharterOfferInitiationActivity> {
	}
}
