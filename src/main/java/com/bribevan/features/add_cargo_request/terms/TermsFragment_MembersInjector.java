/*
 * Static setters that give a TermsFragment its dependencies: an adapter of VoyageContract entries,
 * an adapter of SettingsContractResponse items, an AttachmentManager and a
 * ViewModelProvider.Factory. Each writes one field of the passed fragment and is independent of
 * the others.
 */
package com.bribevan.features.add_cargo_request.terms;

import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProvider;

import app.util.AttachmentManager;

import com.bribevan.data.db.entities.VoyageContract;
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse;

public final class TermsFragment_MembersInjector {
  /**
   * The contract adapter goes into the field contractAdapter.
   */
  public static void injectAdapter(TermsFragment instance,
      ArrayAdapter<VoyageContract> contractAdapter) {
    instance.contractAdapter = contractAdapter;
  }

  /**
   * The AttachmentManager is stored in the field fileProviderHelper.
   */
  public static void injectFileProviderHelper(TermsFragment instance,
      AttachmentManager fileProviderHelper) {
    instance.fileProviderHelper = fileProviderHelper;
  }

  public static void injectSettingsAdapter(TermsFragment instance,
      ArrayAdapter<SettingsContractResponse> termsSetsAdapter) {
    instance.termsSetsAdapter = termsSetsAdapter;
  }

  public static void injectViewModelFactory(TermsFragment instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
