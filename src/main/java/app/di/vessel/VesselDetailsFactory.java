/*
 * Supplies the vessel details model that the args object reads from the attachments fragment.
 */
package app.di.vessel;

import com.bribevan.features.vessel_details.details.AttachmentsFragment;
import com.bribevan.features.vessel_details.details.VesselDetailsModel;

import dagger.internal.Preconditions;

public final class VesselDetailsFactory {
  public static VesselDetailsModel provideVesselDetails(DialogArgs args,
      AttachmentsFragment fragment) {
    // A null model throws NullPointerException.
    return Preconditions.checkNotNull(args.getDetails(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
