/*
 * A single static setter that writes a VesselDetailsViewModel2 factory straight into a
 * VesselStatusFragment's field.
 */
package com.bribevan.features.vessel_details.details;

public final class DetailsSimpleInjector {
  public static void setViewModelFactory(VesselStatusFragment target,
      VesselDetailsViewModel2.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
