/*
 * Fills a TimeCharterDetailsFragment from outside: the contract and the AttachmentManager go
 * straight into fields, while the PDF file is handed to the fragment's own setPdfFile method.
 */
package com.bribevan.features.my_contracts.details_time_charters;

import com.bribevan.data.network.models.contract.TimeCharterContract;
import com.bribevan.data.network.models.responses.RemoteFile;

import app.util.AttachmentManager;

public final class TimeCharterContractFragmentSetters {
  /**
   * No argument is checked; a null contract or helper is stored as is.
   */
  public static void setContract(TimeCharterDetailsFragment instance, TimeCharterContract contract) {
    instance.contract = contract;
  }

  public static void setFileProviderHelper(TimeCharterDetailsFragment instance, AttachmentManager fileProviderHelper) {
    instance.fileProviderHelper = fileProviderHelper;
  }

  public static void setPdfFile(TimeCharterDetailsFragment instance, RemoteFile remoteFile) {
    instance.setPdfFile(remoteFile);
  }
}
