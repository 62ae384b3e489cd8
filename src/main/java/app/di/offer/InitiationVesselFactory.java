/*
 * Takes the vessel response for the offer-initiation screen from the args object, which reads it
 * through the activity.
 */
package app.di.offer;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;

import dagger.internal.Preconditions;

public final class InitiationVesselFactory {
  public static VesselResponse provideInitiationVessel(OfferInitiationArgs args,
      TimeCharterOfferInitiationActivity activity) {
    // If getVessel returns null, NullPointerException is thrown.
    return Preconditions.checkNotNull(args.getVessel(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
