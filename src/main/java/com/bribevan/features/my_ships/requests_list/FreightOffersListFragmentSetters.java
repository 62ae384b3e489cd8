/*
 * Writes the LocalBroadcastManager and the ViewModelProvider.Factory into a
 * FreightOffersListFragment's fields, one static call each; the calls are independent and do not
 * check for null.
 */
package com.bribevan.features.my_ships.requests_list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class FreightOffersListFragmentSetters {
  public static void setBroadcastManager(FreightOffersListFragment instance, LocalBroadcastManager broadcastManager) {
    instance.broadcastManager = broadcastManager;
  }

  public static void setViewModelFactory(FreightOffersListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
