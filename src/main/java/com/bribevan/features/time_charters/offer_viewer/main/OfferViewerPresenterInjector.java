package com.bribevan.features.time_charters.offer_viewer.main;

import app.common.Session;

import com.bribevan.data.network.models.tc_offer.OfferResponse;

/**
 * Static setters for OfferSummaryFragment. Each one assigns a single field directly.
 */
public final class OfferViewerPresenterInjector {
  public static void setOffer(OfferSummaryFragment target, OfferResponse offer) {
    target.offerResponse = offer;
  }

  public static void setPresenter(OfferSummaryFragment target, Session presenter) {
    target.session = presenter;
  }

  /**
   * The adapter argument ends up in viewModel.
   */
  public static void setAdapter(OfferSummaryFragment target, TimeCharterOfferViewerMainViewModel adapter) {
    target.viewModel = adapter;
  }
}
