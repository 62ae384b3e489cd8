/*
 * One static setter that stores a ViewModelProvider.Factory in an EditPositionActivity's
 * viewModelFactory field by direct assignment.
 */
package com.bribevan.features.vessel_details.edit_positions;

import androidx.lifecycle.ViewModelProvider;

public final class EditPositionInjector {
  public static void injectViewModelFactory(EditPositionActivity target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
