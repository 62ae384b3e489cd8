/*
 * Gets the SelectCargoPageAdapter from CargoModule for a SelectCargoActivity, passing the boolean
 * flag along unchanged, and rejects a null adapter.
 */
package app.di.select_screens;

import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity;
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoPageAdapter;

import dagger.internal.Preconditions;

public final class SelectCargoPageAdapterFactory {
  /**
   * This method never reads flag; it only forwards it to the module.
   */
  public static SelectCargoPageAdapter provideCargoAdapter(CargoModule cargoModule, SelectCargoActivity selectCargoActivity, boolean flag) {
    return Preconditions.checkNotNull(cargoModule.provideCargoAdapter(selectCargoActivity, flag), "Cannot return null from a non-@Nullable @Provides method");
  }
}
