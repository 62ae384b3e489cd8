/*
 * Supplies the vessel details model that the args object reads from the vessel details activity.
 */
package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsActivity;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import dagger.internal.Preconditions;

public final class VesselActivityDetailsFactory {
  public static VesselDetailsModel provideVesselActivityDetails(VesselDetailsArgs args,
      VesselDetailsActivity activity) {
    // If getDetails returns null, NullPointerException is thrown.
    return Preconditions.checkNotNull(args.getDetails(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
