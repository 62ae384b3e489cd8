/*
 * Supplies the CargoCompanyKey that FreightRequestItemArgs reads from a FreightRequestFragment. A
 * null key throws a NullPointerException instead of being injected.
 */
package app.args.freightrequest;

import app.cargo.freight.CargoCompanyKey;

import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;

import dagger.internal.Preconditions;

public final class FreightRequestDetailsFactory {
  public static CargoCompanyKey provideFreightRequestDetails(FreightRequestItemArgs instance,
      FreightRequestFragment fragment) {
    return Preconditions.checkNotNull(instance.readCargo(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
