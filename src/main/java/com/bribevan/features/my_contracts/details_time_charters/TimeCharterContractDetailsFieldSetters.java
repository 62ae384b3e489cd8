/*
 * Writes single members of a TimeCharterContractDetailsActivity, one per static call; the calls
 * are independent, so any order works and repeating one keeps the last value.
 */
package com.bribevan.features.my_contracts.details_time_charters;

import dagger.android.DispatchingAndroidInjector;

public final class TimeCharterContractDetailsFieldSetters {
  public static void setContractId(TimeCharterContractDetailsActivity instance, String contractId) {
    instance.contractId = contractId;
  }

  /**
   * The argument named androidInjector lands in the fragmentInjector field.
   */
  public static void setAndroidInjector(TimeCharterContractDetailsActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  public static void setViewModelFactory(TimeCharterContractDetailsActivity instance,
      TimeCharterContractDetailsViewModel.TimeCharterContractDetailsViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
