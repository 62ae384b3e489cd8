/*
 * Returns the RegionsAdapter from RegionModule.provideListPresenter for a RegionsListFragment,
 * with a null check.
 */
package app.di.areas;

import app.regions.list.RegionsAdapter;
import app.regions.list.RegionsListFragment;

import dagger.internal.Preconditions;

public final class AreaSelectionAltFactory {
  /**
   * This differs from AreaSelectionFactory only in calling provideListPresenter rather than
   * providePresenter.
   */
  public static RegionsAdapter provideListPresenter(RegionModule regionModule, RegionsListFragment regionsListFragment) {
    return Preconditions.checkNotNull(regionModule.provideListPresenter(regionsListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
