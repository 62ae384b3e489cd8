/*
 * Static setters for a port-or-region-with-distance selection activity, writing the adapter and
 * the view-model factory straight into its fields.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region_with_distance;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;

public final class SelectPortOrRegionWithDistanceActivityMembersInjector {
  public static void injectAdapter(SelectPortOrRegionWithDistanceActivity instance,
      PortAdapter adapter) {
    // The PortAdapter type comes from the plain port-or-region screen's package, so both screens
    // use the same adapter class.
    instance.adapter = adapter;
  }

  public static void injectViewModelFactory(SelectPortOrRegionWithDistanceActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
