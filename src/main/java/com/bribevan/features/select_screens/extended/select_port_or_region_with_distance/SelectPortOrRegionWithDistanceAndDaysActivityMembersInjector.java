/*
 * Static setters for the port-or-region screen variant with distance and days, storing its adapter
 * and view-model factory in fields.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region_with_distance;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;

public final class SelectPortOrRegionWithDistanceAndDaysActivityMembersInjector {
  public static void injectAdapter(SelectPortOrRegionWithDistanceAndDaysActivity instance,
      PortAdapter adapter) {
    // Uses the same PortAdapter class as the other port-or-region screens, imported from their
    // package.
    instance.adapter = adapter;
  }

  public static void injectViewModelFactory(
      SelectPortOrRegionWithDistanceAndDaysActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
