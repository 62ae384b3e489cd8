/*
 * Declares a dagger.android injector for SelectPortOrRegionWithDistanceActivity, together with a
 * nested Factory type that creates that injector for a given instance.
 */
package app.di;

import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceActivity;

import dagger.android.AndroidInjector;

public interface SelectPortOrRegionWithDistanceActivityInjector extends AndroidInjector<SelectPortOrRegionWithDistanceActivity> {
	interface Factory extends AndroidInjector.Factory<SelectPortOrRegionWithDistanceActivity> {
	}
}
