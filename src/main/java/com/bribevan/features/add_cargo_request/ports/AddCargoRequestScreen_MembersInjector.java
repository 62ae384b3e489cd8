/*
 * Fills the two dependency fields of a PortAndDatesFragment. The factory parameter is typed as the
 * nested PortViewModel.PortViewModelFactory, so an arbitrary ViewModelProvider.Factory is not
 * accepted.
 */
package com.bribevan.features.add_cargo_request.ports;

import com.bribevan.features.add_cargo_request.model.PortAndDatesModel;

/**
 * injectModel sets the field model. injectViewModelFactory stores a
 * PortViewModel.PortViewModelFactory in viewModelFactory.
 */
public final class AddCargoRequestScreen_MembersInjector {
  public static void injectModel(PortAndDatesFragment instance, PortAndDatesModel model) {
    instance.model = model;
  }

  public static void injectViewModelFactory(PortAndDatesFragment instance,
      PortViewModel.PortViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
