/*
 * Declares a dagger.android injector for RegionsListFragment and its nested Factory type.
 */
package app.di;

import app.regions.list.RegionsListFragment;

import dagger.android.AndroidInjector;

public interface RegionsListFragmentInjector extends AndroidInjector<RegionsListFragment> {
  interface Factory extends AndroidInjector.Factory<RegionsListFragment> {
  }
}
