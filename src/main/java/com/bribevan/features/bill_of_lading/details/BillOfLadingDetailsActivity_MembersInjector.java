/*
 * Sets three fields of a BillOfLadingDetailsActivity: an AttachmentManager, a
 * ShareDetailsViewModel and a BLDetailsViewModel.Factory. The share view model is passed in as a
 * finished object rather than built through the factory, and the factory parameter is the nested
 * BLDetailsViewModel.Factory type.
 */
package com.bribevan.features.bill_of_lading.details;

import app.util.AttachmentManager;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

public final class BillOfLadingDetailsActivity_MembersInjector {
  public static void injectFileProviderHelper(BillOfLadingDetailsActivity instance,
      AttachmentManager fileProviderHelper) {
    instance.fileProviderHelper = fileProviderHelper;
  }

  public static void injectShareViewModel(BillOfLadingDetailsActivity instance,
      ShareDetailsViewModel shareDetailsViewModel) {
    instance.shareDetailsViewModel = shareDetailsViewModel;
  }

  public static void injectViewModelFactory(BillOfLadingDetailsActivity instance,
      BLDetailsViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
