/*
 * Declares a dagger.android injector for AddPortDetailsActivity and a nested Factory that creates
 * that injector.
 */
package app.di;

import com.bribevan.features.ports.add_port.AddPortDetailsActivity;

import dagger.android.AndroidInjector;

public interface AddPortDetailsActivityInjector extends AndroidInjector<AddPortDetailsActivity> {
	interface Factory extends AndroidInjector.Factory<AddPortDetailsActivity> {
	}
}
