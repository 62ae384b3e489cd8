package app.args.freightrequest;

import app.cargo.freight.CargoCompanyKey;

import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;

import e.a.c_2;
import e.a.f_2;

public final class FreightRequestFactory implements c_2<CargoCompanyKey> {
  /**
   * Reads the cargo key from the batch fragment through the args reader; null is not allowed here.
   */
  public static CargoCompanyKey provideFreightRequest(FreightRequestListArgs instance,
      BatchFreightRequestFragment fragment) {
    return f_2.c(instance.readCargo(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
