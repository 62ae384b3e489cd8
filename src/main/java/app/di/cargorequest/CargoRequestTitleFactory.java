package app.di.cargorequest;

import com.bribevan.features.cargo_request_details.CargoRequestActivity;

import e.a.c_2;
import e.a.f_2;

public final class CargoRequestTitleFactory implements c_2<String> {
  /**
   * Returns the module's provideRequestId result for the target; null is not allowed here.
   */
  public static String provideCargoRequestTitle(CargoRequestActivityModule instance,
      CargoRequestActivity target) {
    return f_2.c(instance.provideRequestId(target), "Cannot return null from a non-@Nullable @Provides method");
  }
}
