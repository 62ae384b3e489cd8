/*
 * Stores a ViewModelProvider.Factory into PortAmendFragment's viewModelFactory field, directly and
 * without checks.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend;

import androidx.lifecycle.ViewModelProvider;

public final class BillOfLadingAmendInjector {
    public static void setViewModelFactory(PortAmendFragment fragment, ViewModelProvider.Factory viewModel) {
        fragment.viewModelFactory = viewModel;
    }
}
