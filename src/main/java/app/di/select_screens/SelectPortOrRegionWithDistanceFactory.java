/*
 * Asks SelectPortOrRegionWithDistanceModule for a PortAdapter bound to its activity and the
 * Session, and returns it unless it is null.
 */
package app.di.select_screens;

import app.common.Session;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceActivity;

import dagger.internal.Preconditions;

public final class SelectPortOrRegionWithDistanceFactory {
  /**
   * It returns the same PortAdapter type as SelectPortOrRegionFactory; only the module and
   * activity types differ, and null throws NullPointerException.
   */
  public static PortAdapter providePresenter(SelectPortOrRegionWithDistanceModule selectPortOrRegionWithDistanceModule, SelectPortOrRegionWithDistanceActivity selectPortOrRegionWithDistanceActivity, Session session) {
    return Preconditions.checkNotNull(selectPortOrRegionWithDistanceModule.providePresenter(selectPortOrRegionWithDistanceActivity, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
