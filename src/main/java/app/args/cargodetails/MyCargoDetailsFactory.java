/*
 * Supplies the MonitorCargoDetailsResponse that CargoDetailsArgs reads from a
 * MyCargoDetailsFragment. The value is returned unchanged, and a null result throws a
 * NullPointerException instead of being injected.
 */
package app.args.cargodetails;

import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse;
import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment;

import dagger.internal.Preconditions;

public final class MyCargoDetailsFactory {
  public static MonitorCargoDetailsResponse provideMyCargoDetails(CargoDetailsArgs instance,
      MyCargoDetailsFragment source) {
    return Preconditions.checkNotNull(instance.readCargoDetails(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
