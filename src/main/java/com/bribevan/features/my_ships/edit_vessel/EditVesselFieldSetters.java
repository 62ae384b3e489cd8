/*
 * Assigns the given ViewModelProvider.Factory to an EditVesselActivity's viewModelFactory field;
 * nothing is checked, so null is stored as is.
 */
package com.bribevan.features.my_ships.edit_vessel;

import androidx.lifecycle.ViewModelProvider;

public final class EditVesselFieldSetters {
  public static void setViewModelFactory(EditVesselActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
