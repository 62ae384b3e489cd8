package app.args.freightrequest;

import app.cargo.freight.VesselSummary;

import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;

import e.a.c_2;
import e.a.f_2;

import java.util.ArrayList;

public final class FreightRequestListFactory implements c_2<ArrayList<VesselSummary>> {
  /**
   * Reads the vessel list from the batch fragment through the args reader; a null list is not
   * allowed here.
   */
  public static ArrayList<VesselSummary> provideFreightRequestList(FreightRequestListArgs instance,
      BatchFreightRequestFragment fragment) {
    return f_2.c(instance.readVessels(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
