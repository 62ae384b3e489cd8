/*
 * Declares a dagger.android injector for EditPositionActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity;

import dagger.android.AndroidInjector;

public interface EditPositionActivityInjector extends AndroidInjector<EditPositionActivity> {
	interface Factory extends AndroidInjector.Factory<EditPositionActivity> {
	}
}
