/*
 * Reads the CargoResponse for a RecommendedVesselsFragment through CargoMonitorArgs and returns
 * that same object.
 */
package app.args.recommendations;

import com.bribevan.data.network.models.responses.monitor.CargoResponse;
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragment;

import dagger.internal.Preconditions;

public final class CargoResponseFactory {
  /**
   * A null response fails fast with a NullPointerException carrying the message below, so callers
   * never receive null.
   */
  public static CargoResponse readCargoResponse(CargoMonitorArgs cargoMonitorArgs, RecommendedVesselsFragment recommendedVesselsFragment) {
    return Preconditions.checkNotNull(cargoMonitorArgs.readCargoResponse(recommendedVesselsFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
