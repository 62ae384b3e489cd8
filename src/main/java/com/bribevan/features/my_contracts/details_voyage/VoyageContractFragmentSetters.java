/*
 * Fills a VoyageContractDetailsArgs instance: contract, AttachmentManager and Session are assigned
 * straight to its fields, while the PDF file passes through the instance's setPdfFile method.
 */
package com.bribevan.features.my_contracts.details_voyage;

import com.bribevan.data.network.models.contract.Contract;
import com.bribevan.data.network.models.responses.RemoteFile;

import app.common.Session;
import app.util.AttachmentManager;

public final class VoyageContractFragmentSetters {
  /**
   * The fields written here must be non-private members of VoyageContractDetailsArgs, since this
   * separate class assigns them directly.
   */
  public static void setContract(VoyageContractDetailsArgs instance, Contract contract) {
    instance.contract = contract;
  }

  public static void setFileProviderHelper(VoyageContractDetailsArgs instance,
      AttachmentManager fileProviderHelper) {
    instance.fileProviderHelper = fileProviderHelper;
  }

  public static void setSession(VoyageContractDetailsArgs instance, Session session) {
    instance.session = session;
  }

  /**
   * Goes through setPdfFile rather than the field directly.
   */
  public static void setPdfFile(VoyageContractDetailsArgs instance, RemoteFile remoteFile) {
    instance.setPdfFile(remoteFile);
  }
}
