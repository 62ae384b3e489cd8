package app.di.vessel;

import com.bribevan.features.vessel_details.details.VesselDetailsActivity;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import e.a.c_2;
import e.a.f_2;

public final class VesselActivityDetailsFactory implements c_2<VesselDetailsModel> {
  public static VesselDetailsModel provideVesselActivityDetails(VesselDetailsArgs args,
      VesselDetailsActivity activity) {
    // Details model read from the activity rather than a fragment; a null model breaks the
    // binding.
    return f_2.c(args.getDetails(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
