/*
 * Stores a ViewModelProvider.Factory in the viewModelFactory field of an AddCargoFragment
 * instance.
 */
package com.bribevan.features.add_cargo_request.adapter;

import androidx.lifecycle.ViewModelProvider;

public final class AddCargoRequestFragment_MembersInjector {
  public static void injectViewModelFactory(AddCargoFragment instance, ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
