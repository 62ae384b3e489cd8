/*
 * Static setters that fill an OfferSummaryFragment's offer response, session and view model
 * fields; each writes one field directly and leaves the others untouched, so callers may run them
 * in any order.
 */
package com.bribevan.features.time_charters.offer_viewer.main;

import app.common.Session;

import com.bribevan.data.network.models.tc_offer.OfferResponse;

public final class OfferViewerPresenterInjector {
  public static void setOffer(OfferSummaryFragment target, OfferResponse offer) {
    target.offerResponse = offer;
  }

  public static void setSession(OfferSummaryFragment target, Session session) {
    target.session = session;
  }

  /**
   * The view model instance itself is stored in viewModel.
   */
  public static void setViewModel(OfferSummaryFragment target, TimeCharterOfferViewerMainViewModel viewModel) {
    target.viewModel = viewModel;
  }
}
