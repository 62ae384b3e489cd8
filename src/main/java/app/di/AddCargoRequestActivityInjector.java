/*
 * Declares a dagger.android injector for AddCargoRequestActivity, with a nested Factory that
 * builds one for a given instance.
 */
package app.di;

import com.bribevan.features.add_cargo_request.AddCargoRequestActivity;

import dagger.android.AndroidInjector;

public interface AddCargoRequestActivityInjector extends AndroidInjector<AddCargoRequestActivity> {
	interface Factory extends AndroidInjector.Factory<AddCargoRequestActivity> {
	}
}
