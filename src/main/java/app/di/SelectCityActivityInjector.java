/*
 * Declares a dagger.android injector for SelectCityActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.select_screens.from_network.SelectCityActivity;

import dagger.android.AndroidInjector;

public interface SelectCityActivityInjector extends AndroidInjector<SelectCityActivity> {
	interface Factory extends AndroidInjector.Factory<SelectCityActivity> {
	}
}
