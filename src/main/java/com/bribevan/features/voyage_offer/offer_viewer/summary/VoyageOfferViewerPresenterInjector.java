package com.bribevan.features.voyage_offer.offer_viewer.summary;

import app.common.Session;

/**
 * Static setters for OfferViewerFragment.
 */
public final class VoyageOfferViewerPresenterInjector {
  public static void setRepository(OfferViewerFragment target, Session repository) {
    target.session = repository;
  }

  /**
   * The presenter argument is stored as the fragment's view model factory.
   */
  public static void setPresenter(OfferViewerFragment target,
      VoyageOfferViewerViewModel.OfferViewerViewModelFactory presenter) {
    target.viewModelFactory = presenter;
  }
}
