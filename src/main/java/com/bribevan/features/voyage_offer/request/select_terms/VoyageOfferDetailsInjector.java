/*
 * Static setters that give a StandardTermsFragment its SelectTermsAdapter and its
 * StandardTermsViewModel factory by assigning the fragment's fields directly, one per call.
 */
package com.bribevan.features.voyage_offer.request.select_terms;

public final class VoyageOfferDetailsInjector {
  public static void setAdapter(StandardTermsFragment target, SelectTermsAdapter adapter) {
    target.standardTermsAdapter = adapter;
  }

  public static void setViewModelFactory(StandardTermsFragment target,
      StandardTermsViewModel.ViewModelFactory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
