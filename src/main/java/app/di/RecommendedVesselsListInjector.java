/*
 * Declares a dagger.android injector whose target is RecommendedVesselsFragment, plus a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragment;

import dagger.android.AndroidInjector;

public interface RecommendedVesselsListInjector extends AndroidInjector<RecommendedVesselsFragment> {
  interface Factory extends AndroidInjector.Factory<RecommendedVesselsFragment> {
  }
}
