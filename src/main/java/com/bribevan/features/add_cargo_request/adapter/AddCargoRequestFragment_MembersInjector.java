package com.bribevan.features.add_cargo_request.adapter;

import androidx.lifecycle.s0;

/**
 * Sets only the AddCargoFragment view model factory, a field that must not be private.
 */
public final class AddCargoRequestFragment_MembersInjector {
  public static void injectViewModelFactory(AddCargoFragment instance, s0.b_2 modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
