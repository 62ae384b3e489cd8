/*
 * Declares a dagger.android injector for SelectCargoNameActivity, together with a nested Factory
 * type that creates it.
 */
package app.di;

import com.bribevan.features.select_screens.from_network.SelectCargoNameActivity;

import dagger.android.AndroidInjector;

public interface SelectCargoNameActivityInjector extends AndroidInjector<SelectCargoNameActivity> {
	interface Factory extends AndroidInjector.Factory<SelectCargoNameActivity> {
	}
}
