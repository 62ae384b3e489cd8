/*
 * Declares a dagger.android injector for SelectPortOrRegionWithDistanceAndDaysActivity, kept apart
 * from the distance-only variant, with a nested Factory that creates it.
 */
package app.di;

import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivity;

import dagger.android.AndroidInjector;

public interface SelectPortOrRegionWithDistanceAndDaysActivityInjector extends AndroidInjector<SelectPortOrRegionWithDistanceAndDaysActivity> {
	interface Factory extends AndroidInjector.Factory<SelectPortOrRegionWithDistanceAndDaysActivity> {
	}
}
