/*
 * Obtains the PortAndDatesModel for a PortAndDatesFragment by delegating to AddCargoRequestModule.
 */
package app.di.adapters;

import com.bribevan.features.add_cargo_request.model.PortAndDatesModel;
import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment;

import dagger.internal.Preconditions;

public final class AddCargoRequestFactory {
  public static PortAndDatesModel providePortAndDatesModel(AddCargoRequestModule m, PortAndDatesFragment fragment) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than passing null on.
    return Preconditions.checkNotNull(m.providePortAndDatesModel(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
