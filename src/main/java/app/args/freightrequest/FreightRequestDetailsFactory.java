package app.args.freightrequest;

import app.cargo.freight.CargoCompanyKey;

import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment;

import e.a.c_2;
import e.a.f_2;

public final class FreightRequestDetailsFactory implements c_2<CargoCompanyKey> {
  /**
   * Reads the cargo key from the single-request fragment; null is not allowed here.
   */
  public static CargoCompanyKey provideFreightRequestDetails(FreightRequestItemArgs instance,
      FreightRequestFragment fragment) {
    return f_2.c(instance.readCargo(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
