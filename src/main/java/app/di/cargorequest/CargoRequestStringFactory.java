package app.di.cargorequest;

import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment;

import e.a.c_2;
import e.a.f_2;

public final class CargoRequestStringFactory implements c_2<String> {
  /**
   * Reads the request string through the module for this comments fragment; null is not allowed
   * here.
   */
  public static String provideCargoRequestString(CargoRequestModule instance,
      CargoCommentsFragment fragment) {
    return f_2.c(instance.provideCargoRequestString(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
