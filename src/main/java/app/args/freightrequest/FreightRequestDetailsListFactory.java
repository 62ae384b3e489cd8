package app.args.freightrequest;

import app.cargo.freight.VesselSummary;

import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;

import e.a.c_2;
import e.a.f_2;

public final class FreightRequestDetailsListFactory implements c_2<VesselSummary> {
  /**
   * Reads one vessel summary, not a list, from the fragment; null is not allowed here.
   */
  public static VesselSummary provideFreightRequestDetailsList(FreightRequestItemArgs instance,
      FreightRequestFragment fragment) {
    return f_2.c(instance.readVessel(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
