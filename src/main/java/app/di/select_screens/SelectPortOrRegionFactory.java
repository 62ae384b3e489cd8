/*
 * Builds the PortAdapter for SelectPortOrRegionActivity through SelectPortOrRegionModule, passes
 * the Session along, and refuses a null result.
 */
package app.di.select_screens;

import app.common.Session;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity;

import dagger.internal.Preconditions;

public final class SelectPortOrRegionFactory {
  /**
   * The activity and the session go to the module untouched, and a null adapter throws
   * NullPointerException with the message below.
   */
  public static PortAdapter providePresenter(SelectPortOrRegionModule selectPortOrRegionModule, SelectPortOrRegionActivity selectPortOrRegionActivity, Session session) {
    return Preconditions.checkNotNull(selectPortOrRegionModule.providePresenter(selectPortOrRegionActivity, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
