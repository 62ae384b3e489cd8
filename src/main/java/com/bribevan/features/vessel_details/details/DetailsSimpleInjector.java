package com.bribevan.features.vessel_details.details;

/**
 * Sets the only injected field of VesselStatusFragment, viewModelFactory.
 */
public final class DetailsSimpleInjector {
  public static void setListener(VesselStatusFragment target,
      VesselSectionViewModel.Factory listener) {
    target.viewModelFactory = listener;
  }
}
