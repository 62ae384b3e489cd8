/*
 * Static setters that give a VesselDetailsActivity a Dagger DispatchingAndroidInjector, a
 * select-button flag and a view model factory; the flag is passed through the activity's setter
 * rather than written to a field.
 */
package com.bribevan.features.vessel_details.details;

import dagger.android.DispatchingAndroidInjector;

public final class VesselDetailsInjector {
  public static void injectAndroidInjector(VesselDetailsActivity target,
      DispatchingAndroidInjector<Object> androidInjector) {
    target.fragmentInjector = androidInjector;
  }

  public static void injectSelectButtonVisible(VesselDetailsActivity target, boolean selectButtonVisible) {
    target.setSelectButtonVisible(selectButtonVisible);
  }

  public static void injectViewModelFactory(VesselDetailsActivity target,
      VesselDetailsViewModel.ViewModelFactory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
