/*
 * Static setters that place a view-model factory and a PortAdapter into a port-or-region selection
 * activity; each method writes one field directly.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region;

import androidx.lifecycle.ViewModelProvider;

public final class SelectPortOrRegionActivityMembersInjector {
  public static void injectViewModelFactory(SelectPortOrRegionActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAdapter(SelectPortOrRegionActivity instance, PortAdapter adapter) {
    instance.adapter = adapter;
  }
}
