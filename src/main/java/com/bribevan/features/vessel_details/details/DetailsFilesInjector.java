/*
 * Static setters that fill an AttachmentsFragment with its file list, details model,
 * AttachmentManager and a VesselDetailsViewModel2 factory, each by one direct field write.
 */
package com.bribevan.features.vessel_details.details;

import com.bribevan.data.network.models.responses.RemoteFile;

import app.util.AttachmentManager;

import java.util.ArrayList;

public final class DetailsFilesInjector {
  public static void setFiles(AttachmentsFragment target, ArrayList<RemoteFile> files) {
    // The list reference itself is stored, so later changes the caller makes to that list show up
    // in the fragment's attachments.
    target.attachments = files;
  }

  public static void setDetailsModel(AttachmentsFragment target, VesselDetailsModel detailsModel) {
    target.detailsModel = detailsModel;
  }

  public static void setFileProviderHelper(AttachmentsFragment target, AttachmentManager fileProviderHelper) {
    target.fileProviderHelper = fileProviderHelper;
  }

  public static void setViewModelFactory(AttachmentsFragment target,
      VesselDetailsViewModel2.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
