package com.bribevan.features.bill_of_lading.sign_amend.amend;

import androidx.lifecycle.s0;

public final class BillOfLadingAmendInjector {
    /**
     * This sits in the fragment's package, so viewModelFactory cannot be private.
     */
    public static void setViewModelFactory(BillOfLadingAmendFragment fragment, s0.b_2 viewModel) {
        fragment.viewModelFactory = viewModel;
    }
}
