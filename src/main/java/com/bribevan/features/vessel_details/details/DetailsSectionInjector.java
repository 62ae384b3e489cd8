package com.bribevan.features.vessel_details.details;

import app.common.Session;
import app.util.AttachmentManager;

/**
 * Static setters for VesselDetailsFragment. Each one assigns one field and does no null check.
 */
public final class DetailsSectionInjector {
  public static void setAdapter(VesselDetailsFragment target, VesselDetailsModel adapter) {
    target.detailsModel = adapter;
  }

  /**
   * The AttachmentManager is stored in the preferences field.
   */
  public static void setPresenter(VesselDetailsFragment target, AttachmentManager presenter) {
    target.preferences = presenter;
  }

  public static void setRepository(VesselDetailsFragment target, Session repository) {
    target.session = repository;
  }

  public static void setListener(VesselDetailsFragment target,
      VesselDetailsViewModel2.Factory listener) {
    target.viewModelFactory = listener;
  }
}
