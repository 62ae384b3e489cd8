/*
 * Fills an AreaDetailsActivity from outside, one static call per member: fragment injector,
 * PortsAdapter, region and view model factory. All four are direct field writes with no checks, so
 * their order is free.
 */
package com.bribevan.features.regions.details;

import app.contracts.Identifiable;

import dagger.android.DispatchingAndroidInjector;

public final class AreaDetailsFieldSetters {
  public static void setAndroidInjector(AreaDetailsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  public static void setPortsAdapter(AreaDetailsActivity instance, PortsAdapter portsAdapter) {
    instance.portsAdapter = portsAdapter;
  }

  /**
   * Any Identifiable is accepted and kept in the region field.
   */
  public static void setRegion(AreaDetailsActivity instance, Identifiable identifiable) {
    instance.region = identifiable;
  }

  public static void setViewModelFactory(AreaDetailsActivity instance,
      AreaDetailsViewModel.AreaDetailsViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
