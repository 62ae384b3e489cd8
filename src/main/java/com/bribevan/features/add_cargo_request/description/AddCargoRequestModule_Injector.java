/*
 * Sets the viewModelFactory field of a CargoDescriptionFragment to the given
 * ViewModelProvider.Factory.
 */
package com.bribevan.features.add_cargo_request.description;

import androidx.lifecycle.ViewModelProvider;

public final class AddCargoRequestModule_Injector {
  public static void injectViewModelFactory(CargoDescriptionFragment instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
