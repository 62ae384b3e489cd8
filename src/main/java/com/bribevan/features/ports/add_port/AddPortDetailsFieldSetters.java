/*
 * Puts the given ViewModelProvider.Factory into an AddPortDetailsActivity's viewModelFactory
 * field; the value is stored unchecked, null included.
 */
package com.bribevan.features.ports.add_port;

import androidx.lifecycle.ViewModelProvider;

public final class AddPortDetailsFieldSetters {
  public static void setViewModelFactory(AddPortDetailsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
