/*
 * Static setters that give a VesselDetailsFragment2 its details model, session, start flag and
 * view model factory; three write fields, while the flag goes through the fragment's own setter.
 */
package com.bribevan.features.vessel_details.details;

import app.common.Session;

public final class DetailsMapInjector {
  public static void setDetailsModel(VesselDetailsFragment2 target, VesselDetailsModel detailsModel) {
    target.detailsModel = detailsModel;
  }

  public static void setSession(VesselDetailsFragment2 target, Session session) {
    target.session = session;
  }

  public static void setOpenPositionsOnStart(VesselDetailsFragment2 target,
      boolean openPositionsOnStart) {
    // Going through the setter runs whatever logic it holds, unlike the plain field writes beside
    // it.
    target.setOpenPositionsOnStart(openPositionsOnStart);
  }

  public static void setViewModelFactory(VesselDetailsFragment2 target,
      VesselDetailsViewModel2.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
