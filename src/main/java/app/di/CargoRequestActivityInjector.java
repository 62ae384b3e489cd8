/*
 * Declares a dagger.android injector for CargoRequestActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.cargo_request_details.CargoRequestActivity;

import dagger.android.AndroidInjector;

public interface CargoRequestActivityInjector extends AndroidInjector<CargoRequestActivity> {
	interface Factory extends AndroidInjector.Factory<CargoRequestActivity> {
	}
}
