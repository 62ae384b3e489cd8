/*
 * Supplies the vessel details model that the args object reads from the vessel status fragment.
 */
package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsModel;
import com.bribevan.features.vessel_details.details.VesselStatusFragment;

import dagger.internal.Preconditions;

public final class VesselSourceDetailsFactory {
  public static VesselDetailsModel provideVesselSourceDetails(DetailsOverviewArgs args,
      VesselStatusFragment fragment) {
    // A null model causes NullPointerException.
    return Preconditions.checkNotNull(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
