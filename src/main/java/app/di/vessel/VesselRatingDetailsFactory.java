/*
 * Supplies the vessel details model that the args object reads from VesselDetailsFragment2.
 */
package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment2;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import dagger.internal.Preconditions;

public final class VesselRatingDetailsFactory {
  public static VesselDetailsModel provideVesselRatingDetails(OpenPositionsArgs args,
      VesselDetailsFragment2 fragment) {
    // A null model throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
