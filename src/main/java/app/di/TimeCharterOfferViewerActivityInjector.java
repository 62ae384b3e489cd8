/*
 * Declares a dagger.android injector for TimeCharterOfferViewerActivity, together with a nested
 * Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;

import dagger.android.AndroidInjector;

public interface TimeCharterOfferViewerActivityInjector extends AndroidInjector<TimeCharterOfferViewerActivity> {
	interface Factory extends AndroidInjector.Factory<TimeCharterOfferViewerActivity> {
	}
}
