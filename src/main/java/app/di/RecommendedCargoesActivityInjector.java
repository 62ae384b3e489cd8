/*
 * Declares a dagger.android injector for RecommendedCargoesActivity, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.recommendations.cargoes.RecommendedCargoesActivity;

import dagger.android.AndroidInjector;

public interface RecommendedCargoesActivityInjector extends AndroidInjector<RecommendedCargoesActivity> {
  interface Factory extends AndroidInjector.Factory<RecommendedCargoesActivity> { }
}
