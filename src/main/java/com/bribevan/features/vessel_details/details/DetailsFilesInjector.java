package com.bribevan.features.vessel_details.details;

import com.bribevan.data.network.models.responses.RemoteFile;

import app.util.AttachmentManager;

import java.util.ArrayList;

/**
 * Static setters for AttachmentsFragment. Each one assigns one field.
 */
public final class DetailsFilesInjector {
  /**
   * The list reference itself is stored, so later changes by the caller show up in the fragment.
   */
  public static void setFiles(AttachmentsFragment target, ArrayList<RemoteFile> files) {
    target.attachments = files;
  }

  public static void setAdapter(AttachmentsFragment target, VesselDetailsModel adapter) {
    target.detailsModel = adapter;
  }

  public static void setPresenter(AttachmentsFragment target, AttachmentManager presenter) {
    target.fileProviderHelper = presenter;
  }

  public static void setListener(AttachmentsFragment target,
      VesselDetailsViewModel2.Factory listener) {
    target.viewModelFactory = listener;
  }
}
