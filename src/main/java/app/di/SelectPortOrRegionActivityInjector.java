/*
 * Declares a dagger.android injector for SelectPortOrRegionActivity, together with a nested
 * Factory type that creates that injector.
 */
package app.di;

import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity;

import dagger.android.AndroidInjector;

public interface SelectPortOrRegionActivityInjector extends AndroidInjector<SelectPortOrRegionActivity> {
	interface Factory extends AndroidInjector.Factory<SelectPortOrRegionActivity> {
	}
}
