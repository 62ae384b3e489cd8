package com.bribevan.features.add_cargo_request.ports;

import com.bribevan.features.add_cargo_request.model.PortAndDatesModel;

/**
 * injectPresenterFactory sets the field model. injectListener stores a
 * PortViewModel.PortViewModelFactory in viewModelFactory.
 */
public final class AddCargoRequestScreen_MembersInjector {
  public static void injectPresenterFactory(PortAndDatesFragment instance, PortAndDatesModel model) {
    instance.model = model;
  }

  public static void injectListener(PortAndDatesFragment instance,
      PortViewModel.PortViewModelFactory listener) {
    instance.viewModelFactory = listener;
  }
}
