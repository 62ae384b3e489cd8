/*
 * Declares a dagger.android injector for CargoRequestDetailsFragment, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.cargo_request_details.CargoRequestDetailsFragment;

import dagger.android.AndroidInjector;

public interface CargoRequestDetailsInjector extends AndroidInjector<CargoRequestDetailsFragment> {
	interface Factory extends AndroidInjector.Factory<CargoRequestDetailsFragment> {
	}
}
