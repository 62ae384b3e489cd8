/*
 * One static setter that writes a ViewModelProvider.Factory directly into a
 * VoyageOfferMainFragment's viewModelFactory field.
 */
package com.bribevan.features.voyage_offer.request.main;

import androidx.lifecycle.ViewModelProvider;

public final class VoyageOfferGroupInjector {
  public static void setViewModelFactory(VoyageOfferMainFragment target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
