/*
 * Supplies a request id string from CargoRequestActivityModule for the given CargoRequestActivity.
 * A null id throws a NullPointerException.
 */
package app.di.cargorequest;

import com.bribevan.features.cargo_request_details.CargoRequestActivity;

import dagger.internal.Preconditions;

public final class CargoRequestTitleFactory {
  public static String provideRequestId(CargoRequestActivityModule instance,
      CargoRequestActivity target) {
    return Preconditions.checkNotNull(instance.provideRequestId(target), "Cannot return null from a non-@Nullable @Provides method");
  }
}
