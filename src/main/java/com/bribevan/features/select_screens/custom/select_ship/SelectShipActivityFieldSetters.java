/*
 * Stores the given ViewModelProvider.Factory in a SelectShipActivity's viewModelFactory field;
 * null is stored without complaint and a repeat overwrites it.
 */
package com.bribevan.features.select_screens.custom.select_ship;

import androidx.lifecycle.ViewModelProvider;

public final class SelectShipActivityFieldSetters {
  public static void setViewModelFactory(SelectShipActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
