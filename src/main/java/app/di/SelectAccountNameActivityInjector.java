/*
 * Declares a dagger.android injector for SelectAccountNameActivity, together with a nested Factory
 * type that creates it.
 */
package app.di;

import com.bribevan.features.my_cargo_requests.details.main.SelectAccountNameActivity;

import dagger.android.AndroidInjector;

public interface SelectAccountNameActivityInjector extends AndroidInjector<SelectAccountNameActivity> {
	interface Factory extends AndroidInjector.Factory<SelectAccountNameActivity> {
	}
}
