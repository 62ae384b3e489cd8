/*
 * Declares a dagger.android injector whose target is CargoFilterController, plus a nested Factory
 * for it.
 */
package app.di;

import com.bribevan.features.filters.cargo.CargoFilterController;

import dagger.android.AndroidInjector;

public interface CargoFiltersInjector extends AndroidInjector<CargoFilterController> {
  interface Factory extends AndroidInjector.Factory<CargoFilterController> {
  }
}
