/*
 * Declares a dagger.android injector whose target is AreaMapFragment, plus a nested Factory for
 * it.
 */
package app.di;

import com.bribevan.features.regions.details.info.AreaMapFragment;

import dagger.android.AndroidInjector;

public interface RegionDetailsInjector extends AndroidInjector<AreaMapFragment> {
	interface Factory extends AndroidInjector.Factory<AreaMapFragment> {
	}
}
