/*
 * Declares a dagger.android injector for RecommendedVesselsActivity, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.recommendations.vessels.RecommendedVesselsActivity;

import dagger.android.AndroidInjector;

public interface RecommendedVesselsActivityInjector extends AndroidInjector<RecommendedVesselsActivity> {
  interface Factory extends AndroidInjector.Factory<RecommendedVesselsActivity> {
  }
}
