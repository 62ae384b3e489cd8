package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsModel;
import com.bribevan.features.vessel_details.details.VesselStatusFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselSourceDetailsFactory implements c_2<VesselDetailsModel> {
  public static VesselDetailsModel provideVesselSourceDetails(DetailsOverviewArgs args,
      VesselStatusFragment fragment) {
    // Details model for VesselStatusFragment, read through DetailsOverviewArgs; a null model is
    // not allowed.
    return f_2.c(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
