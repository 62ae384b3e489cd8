/*
 * Static helpers that put dependencies into a vessel-selection activity instance; each method sets
 * one member and returns nothing.
 */
package com.bribevan.features.select_screens.custom.select_vessel;

import androidx.lifecycle.ViewModelProvider;

public final class SelectVesselActivityMembersInjector {
  public static void injectAdapter(SelectVesselActivity instance, VesselAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectUseDarkStyle(SelectVesselActivity instance, boolean useDarkStyle) {
    // Goes through a setter rather than a field, so any logic inside setUseDarkStyle runs when the
    // flag is injected.
    instance.setUseDarkStyle(useDarkStyle);
  }

  public static void injectViewModelFactory(SelectVesselActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
