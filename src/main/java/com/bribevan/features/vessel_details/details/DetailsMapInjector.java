package com.bribevan.features.vessel_details.details;

import app.common.Session;

/**
 * Static setters for VesselDetailsFragment2. Three of them write fields directly.
 */
public final class DetailsMapInjector {
  public static void setAdapter(VesselDetailsFragment2 target, VesselDetailsModel adapter) {
    target.detailsModel = adapter;
  }

  public static void setRepository(VesselDetailsFragment2 target, Session repository) {
    target.session = repository;
  }

  /**
   * This one calls a method on the fragment instead of assigning a field.
   */
  public static void setMapVisible(VesselDetailsFragment2 target,
      boolean mapVisible) {
    target.setOpenPositionsOnStart(mapVisible);
  }

  public static void setListener(VesselDetailsFragment2 target,
      VesselDetailsViewModel2.Factory listener) {
    target.viewModelFactory = listener;
  }
}
