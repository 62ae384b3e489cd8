/*
 * Gets the VesselAdapter for a SelectVesselActivity from SelectVesselModule, passing the boolean
 * flag through, and checks the result for null.
 */
package app.di.select_screens;

import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity;
import com.bribevan.features.select_screens.custom.select_vessel.VesselAdapter;

import dagger.internal.Preconditions;

public final class SelectVesselFactory {
  /**
   * The flag is not read here, and a null adapter throws NullPointerException.
   */
  public static VesselAdapter provideSelectVesselPresenter(SelectVesselModule selectVesselModule, SelectVesselActivity selectVesselActivity, boolean flag) {
    return Preconditions.checkNotNull(selectVesselModule.provideSelectVesselPresenter(selectVesselActivity, flag), "Cannot return null from a non-@Nullable @Provides method");
  }
}
