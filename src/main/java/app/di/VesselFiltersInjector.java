/*
 * Declares a dagger.android injector whose target is VesselFilterController, plus a nested Factory
 * for it.
 */
package app.di;

import com.bribevan.features.filters.vessel.VesselFilterController;

import dagger.android.AndroidInjector;

public interface VesselFiltersInjector extends AndroidInjector<VesselFilterController> {
	interface Factory extends AndroidInjector.Factory<VesselFilterController> {
	}
}
