/*
 * Declares a dagger.android injector for AreaDetailsActivity, with a nested Factory that creates
 * it.
 */
package app.di;

import com.bribevan.features.regions.details.AreaDetailsActivity;

import dagger.android.AndroidInjector;

public interface AreaDetailsActivityInjector extends AndroidInjector<AreaDetailsActivity> {
	interface Factory extends AndroidInjector.Factory<AreaDetailsActivity> {
	}
}
