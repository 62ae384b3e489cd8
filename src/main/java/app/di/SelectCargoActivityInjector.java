/*
 * Declares a dagger.android injector for SelectCargoActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity;

import dagger.android.AndroidInjector;

public interface SelectCargoActivityInjector extends AndroidInjector<SelectCargoActivity> {
	interface Factory extends AndroidInjector.Factory<SelectCargoActivity> {
	}
}
