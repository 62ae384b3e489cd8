package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsFragment;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import e.a.c_2;
import e.a.f_2;

public final class VesselFlowDetailsFactory implements c_2<VesselDetailsModel> {
  public static VesselDetailsModel provideVesselFlowDetails(DetailsArgs args,
      VesselDetailsFragment fragment) {
    // Details model for VesselDetailsFragment, read through DetailsArgs; null is not a permitted
    // result.
    return f_2.c(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
