/*
 * Supplies the request id string that CargoRequestModule derives from a CargoCommentsFragment. A
 * null string throws a NullPointerException instead of being injected.
 */
package app.di.cargorequest;

import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment;

import dagger.internal.Preconditions;

public final class CargoRequestStringFactory {
  public static String provideCargoRequestString(CargoRequestModule instance,
      CargoCommentsFragment fragment) {
    return Preconditions.checkNotNull(instance.provideCargoRequestString(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
