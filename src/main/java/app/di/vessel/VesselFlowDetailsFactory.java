/*
 * Supplies the vessel details model that the args object reads from the vessel details fragment.
 */
package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import dagger.internal.Preconditions;

public final class VesselFlowDetailsFactory {
  public static VesselDetailsModel provideVesselFlowDetails(DetailsArgs args,
      VesselDetailsFragment fragment) {
    // A null model throws NullPointerException with the message given.
    return Preconditions.checkNotNull(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
