/*
 * Static setters that place a details model, AttachmentManager, session and
 * VesselDetailsViewModel2 factory into a VesselDetailsFragment by direct field assignment; each
 * call overwrites a single field and returns nothing, so order does not matter.
 */
package com.bribevan.features.vessel_details.details;

import app.common.Session;
import app.util.AttachmentManager;

public final class DetailsSectionInjector {
  public static void setDetailsModel(VesselDetailsFragment target, VesselDetailsModel detailsModel) {
    target.detailsModel = detailsModel;
  }

  public static void setAttachmentManager(VesselDetailsFragment target, AttachmentManager attachmentManager) {
    target.attachmentManager = attachmentManager;
  }

  public static void setSession(VesselDetailsFragment target, Session session) {
    target.session = session;
  }

  public static void setViewModelFactory(VesselDetailsFragment target,
      VesselDetailsViewModel2.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
