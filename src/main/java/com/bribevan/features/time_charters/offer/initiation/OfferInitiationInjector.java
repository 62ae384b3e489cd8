package com.bribevan.features.time_charters.offer.initiation;

import app.common.Session;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;

/**
 * Static setters for TimeCharterOfferInitiationActivity. Each one assigns one field and does no
 * null check.
 */
public final class OfferInitiationInjector {
  public static void injectInitiationPresenter(TimeCharterOfferInitiationActivity target,
      Session repository) {
    target.session = repository;
  }

  public static void injectVessel(TimeCharterOfferInitiationActivity target,
      VesselResponse vessel) {
    target.vessel = vessel;
  }

  /**
   * The activity receives the ready view model instance, despite the parameter name.
   */
  public static void injectViewModelFactory(TimeCharterOfferInitiationActivity target,
      TimeCharterOfferInitiationViewModel viewModelFactory) {
    target.viewModel = viewModelFactory;
  }
}
