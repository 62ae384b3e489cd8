/*
 * Static setters that hand a TimeCharterOfferInitiationActivity its session, vessel and view model
 * by direct field assignment, which needs those fields visible within this package.
 */
package com.bribevan.features.time_charters.offer.initiation;

import app.common.Session;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;

public final class OfferInitiationInjector {
  public static void injectSession(TimeCharterOfferInitiationActivity target,
      Session session) {
    target.session = session;
  }

  public static void injectVessel(TimeCharterOfferInitiationActivity target,
      VesselResponse vessel) {
    // A null vessel is stored as is; nothing here checks it.
    target.vessel = vessel;
  }

  /**
   * The activity receives the ready view model instance.
   */
  public static void injectViewModel(TimeCharterOfferInitiationActivity target,
      TimeCharterOfferInitiationViewModel viewModel) {
    target.viewModel = viewModel;
  }
}
