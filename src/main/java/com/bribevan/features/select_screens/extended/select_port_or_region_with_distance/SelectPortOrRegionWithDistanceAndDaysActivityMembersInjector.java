package com.bribevan.features.select_screens.extended.select_port_or_region_with_distance;

import androidx.lifecycle.s0;

import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter;

/**
 * Same PortAdapter type as the other port screens; fields are assigned directly, with no null
 * check on either value.
 */
public final class SelectPortOrRegionWithDistanceAndDaysActivityMembersInjector {
  public static void injectPresenter(SelectPortOrRegionWithDistanceAndDaysActivity instance,
      PortAdapter presenter) {
    instance.adapter = presenter;
  }

  public static void injectViewModelFactory(
      SelectPortOrRegionWithDistanceAndDaysActivity instance, s0.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
