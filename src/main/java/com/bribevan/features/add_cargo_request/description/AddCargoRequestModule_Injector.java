package com.bribevan.features.add_cargo_request.description;

import androidx.lifecycle.s0;

/**
 * Sets only the CargoDescriptionFragment view model factory, a field that must not be private.
 */
public final class AddCargoRequestModule_Injector {
  public static void injectViewModelFactory(CargoDescriptionFragment instance,
      s0.b_2 modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
