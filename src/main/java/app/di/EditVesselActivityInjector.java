/*
 * Declares a dagger.android injector for EditVesselActivity, with a nested Factory that creates
 * it.
 */
package app.di;

import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity;

import dagger.android.AndroidInjector;

public interface EditVesselActivityInjector extends AndroidInjector<EditVesselActivity> {
	interface Factory extends AndroidInjector.Factory<EditVesselActivity> {
	}
}
