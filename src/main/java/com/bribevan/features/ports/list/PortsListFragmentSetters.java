/*
 * Writes a PortsListAdapter and a ViewModelProvider.Factory into a PortsListFragment's fields;
 * each call is independent and stores its argument unchecked.
 */
package com.bribevan.features.ports.list;

import androidx.lifecycle.ViewModelProvider;

public final class PortsListFragmentSetters {
  public static void setAdapter(PortsListFragment instance, PortsListAdapter listAdapter) {
    instance.listAdapter = listAdapter;
  }

  public static void setViewModelFactory(PortsListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
