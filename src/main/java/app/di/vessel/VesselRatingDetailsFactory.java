package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment2;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import e.a.c_2;
import e.a.f_2;

public final class VesselRatingDetailsFactory implements c_2<VesselDetailsModel> {
  public static VesselDetailsModel provideVesselRatingDetails(OpenPositionsArgs args,
      VesselDetailsFragment2 fragment) {
    // Details model for VesselDetailsFragment2, read through OpenPositionsArgs; it must not be
    // null.
    return f_2.c(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
