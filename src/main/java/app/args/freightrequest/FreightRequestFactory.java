/*
 * Supplies the CargoCompanyKey that FreightRequestListArgs reads from a
 * BatchFreightRequestFragment. A null key throws a NullPointerException instead of being injected.
 */
package app.args.freightrequest;

import app.cargo.freight.CargoCompanyKey;

import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;

import dagger.internal.Preconditions;

public final class FreightRequestFactory {
  public static CargoCompanyKey provideFreightRequest(FreightRequestListArgs instance,
      BatchFreightRequestFragment fragment) {
    return Preconditions.checkNotNull(instance.readCargo(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
