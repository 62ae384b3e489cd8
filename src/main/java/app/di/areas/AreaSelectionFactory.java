/*
 * Returns the RegionsAdapter from RegionModule.providePresenter for a RegionsListFragment, and
 * throws NullPointerException when it is null.
 */
package app.di.areas;

import app.regions.list.RegionsAdapter;
import app.regions.list.RegionsListFragment;

import dagger.internal.Preconditions;

public final class AreaSelectionFactory {
  /**
   * The sibling AreaSelectionAltFactory calls provideListPresenter on the same module instead.
   */
  public static RegionsAdapter providePresenter(RegionModule regionModule, RegionsListFragment regionsListFragment) {
    return Preconditions.checkNotNull(regionModule.providePresenter(regionsListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
