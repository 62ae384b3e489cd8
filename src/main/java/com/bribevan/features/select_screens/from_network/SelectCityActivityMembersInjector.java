/*
 * Sets the city selection activity's viewModelFactory field to the given factory; no other member
 * is injected.
 */
package com.bribevan.features.select_screens.from_network;

import androidx.lifecycle.ViewModelProvider;

public final class SelectCityActivityMembersInjector {
  public static void injectViewModelFactory(SelectCityActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
