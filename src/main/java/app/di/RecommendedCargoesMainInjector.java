/*
 * Declares a dagger.android injector whose target is RecommendedCargoesFragment, plus a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesFragment;

import dagger.android.AndroidInjector;

public interface RecommendedCargoesMainInjector extends AndroidInjector<RecommendedCargoesFragment> {
	interface Factory extends AndroidInjector.Factory<RecommendedCargoesFragment> {
	}
}
