/*
 * Stores the given FreightOfferViewerViewModel.ViewModelFactory in a FreightOfferViewerActivity's
 * viewModelFactory field, with no null check.
 */
package com.bribevan.features.my_ships.offer_viewer;

public final class FreightOfferViewerFieldSetters {
  public static void setViewModelFactory(FreightOfferViewerActivity instance,
      FreightOfferViewerViewModel.ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
