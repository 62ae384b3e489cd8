/*
 * Supplies one VesselSummary that FreightRequestItemArgs reads from a FreightRequestFragment. It
 * uses the same fragment as the cargo key factory, and a null result throws a
 * NullPointerException.
 */
package app.args.freightrequest;

import app.cargo.freight.VesselSummary;

import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;

import dagger.internal.Preconditions;

public final class FreightRequestDetailsListFactory {
  public static VesselSummary provideFreightRequestDetailsList(FreightRequestItemArgs instance,
      FreightRequestFragment fragment) {
    return Preconditions.checkNotNull(instance.readVessel(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
