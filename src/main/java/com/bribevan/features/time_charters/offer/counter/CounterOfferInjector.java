/*
 * Static setters that write an offer response, a session and a view model straight into a
 * TimeCharterCounterOfferActivity's fields; each call overwrites one field, so calls need no
 * order.
 */
package com.bribevan.features.time_charters.offer.counter;

import app.common.Session;

import com.bribevan.data.network.models.tc_offer.OfferResponse;

public final class CounterOfferInjector {
  public static void injectOffer(TimeCharterCounterOfferActivity target, OfferResponse offer) {
    target.offerResponse = offer;
  }

  public static void injectSession(TimeCharterCounterOfferActivity target,
      Session session) {
    target.session = session;
  }

  public static void injectViewModel(TimeCharterCounterOfferActivity target,
      TimeCharterCounterOfferViewModel viewModel) {
    target.viewModel = viewModel;
  }
}
