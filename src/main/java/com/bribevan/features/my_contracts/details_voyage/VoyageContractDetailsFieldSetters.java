/*
 * Writes single members of a VoyageContractDetailsActivity, one per static call; the calls share
 * nothing, so order is free and a repeated call keeps the last value.
 */
package com.bribevan.features.my_contracts.details_voyage;

import dagger.android.DispatchingAndroidInjector;

public final class VoyageContractDetailsFieldSetters {
  public static void setContractId(VoyageContractDetailsActivity instance, String contractId) {
    instance.contractId = contractId;
  }

  /**
   * Stored under fragmentInjector, not a field named androidInjector.
   */
  public static void setAndroidInjector(VoyageContractDetailsActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  public static void setViewModelFactory(VoyageContractDetailsActivity instance,
      VoyageContractDetailsViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
