/*
 * Declares a dagger.android injector for TimeCharterContractDetailsActivity, together with a
 * nested Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity;

import dagger.android.AndroidInjector;

public interface TimeCharterContractDetailsActivityInjector extends AndroidInjector<TimeCharterContractDetailsActivity> {
	interface Factory extends AndroidInjector.Factory<TimeCharterContractDetailsActivity> {
	}
}
