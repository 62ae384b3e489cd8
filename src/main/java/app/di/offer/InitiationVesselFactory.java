package app.di.offer;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;

import e.a.c_2;
import e.a.f_2;

public final class InitiationVesselFactory implements c_2<VesselResponse> {
  public static VesselResponse provideInitiationVessel(OfferInitiationArgs args,
      TimeCharterOfferInitiationActivity activity) {
    // The vessel comes from args.getVessel for this activity; this binding does not accept a null
    // vessel.
    return f_2.c(args.getVessel(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
