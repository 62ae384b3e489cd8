package com.bribevan.features.voyage_offer.offer_viewer.summary;

import app.common.Session;

/**
 * Static setters for OfferViewerFragment.
 */
public final class VoyageOfferViewerPresenterInjector {
  public static void setSession(OfferViewerFragment target, Session session) {
    target.session = session;
  }

  /**
   * The factory is stored as the fragment's view model factory.
   */
  public static void setViewModelFactory(OfferViewerFragment target,
      VoyageOfferViewerViewModel.OfferViewerViewModelFactory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
