/*
 * Calls SelectPortOrRegionWithDistanceAndDaysModule to build a PortAdapter for its activity and
 * the Session, and returns it only when it is not null. The plain and with-distance factories
 * return the same PortAdapter type.
 */
package app.di.select_screens;

import app.common.Session;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivity;

import dagger.internal.Preconditions;

public final class SelectPortOrRegionWithDistanceAndDaysFactory {
  /**
   * A null adapter raises NullPointerException rather than being returned.
   */
  public static PortAdapter providePresenter(SelectPortOrRegionWithDistanceAndDaysModule selectPortOrRegionWithDistanceAndDaysModule, SelectPortOrRegionWithDistanceAndDaysActivity selectPortOrRegionWithDistanceAndDaysActivity, Session session) {
    return Preconditions.checkNotNull(selectPortOrRegionWithDistanceAndDaysModule.providePresenter(selectPortOrRegionWithDistanceAndDaysActivity, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
