/*
 * Declares a dagger.android injector whose target is TimeCharterDetailsFragment, plus a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.my_contracts.details_time_charters.TimeCharterDetailsFragment;

import dagger.android.AndroidInjector;

public interface TimeCharterDetailsInjector extends AndroidInjector<TimeCharterDetailsFragment> {
	interface Factory extends AndroidInjector.Factory<TimeCharterDetailsFragment> {
	}
}
