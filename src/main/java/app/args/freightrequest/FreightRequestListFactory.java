/*
 * Supplies the ArrayList of VesselSummary objects that FreightRequestListArgs reads from a
 * BatchFreightRequestFragment. An empty list passes through, while null throws a
 * NullPointerException.
 */
package app.args.freightrequest;

import app.cargo.freight.VesselSummary;

import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;

import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class FreightRequestListFactory {
  public static ArrayList<VesselSummary> provideFreightRequestList(FreightRequestListArgs instance,
      BatchFreightRequestFragment fragment) {
    return Preconditions.checkNotNull(instance.readVessels(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
