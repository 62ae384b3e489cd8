package app.di.vessel;

import com.bribevan.features.vessel_details.details.AttachmentsFragment;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import e.a.c_2;
import e.a.f_2;

public final class VesselDetailsFactory implements c_2<VesselDetailsModel> {
  public static VesselDetailsModel provideVesselDetails(DialogArgs args,
      AttachmentsFragment fragment) {
    // Details model for the attachments fragment, read through DialogArgs; the result must not be
    // null.
    return f_2.c(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
