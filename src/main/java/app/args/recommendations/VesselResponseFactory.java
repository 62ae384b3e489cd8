/*
 * Reads the VesselResponse for a RecommendedCargoesFragment through VesselMonitorArgs and returns
 * that same object.
 */
package app.args.recommendations;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesFragment;

import dagger.internal.Preconditions;

public final class VesselResponseFactory {
  /**
   * Preconditions.checkNotNull turns a null response into a NullPointerException, so callers never
   * receive null from this method.
   */
  public static VesselResponse readVesselResponse(VesselMonitorArgs vesselMonitorArgs, RecommendedCargoesFragment recommendedCargoesFragment) {
    return Preconditions.checkNotNull(vesselMonitorArgs.readVesselResponse(recommendedCargoesFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
