/*
 * Sets two fields on the sign-and-amend activity: its nested view-model factory and a ready
 * ShareDetailsViewModel. The setters are independent of each other and may run in either order.
 */
package com.bribevan.features.bill_of_lading.sign_amend.my_signs_list;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

public final class BLSignAmendActivityInjector {
    public static void setViewModelFactory(BLSignAmendActivity activity, SignAmendViewModel.SignAmendViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

    /**
     * Stores the ShareDetailsViewModel instance itself, not a factory, unlike setViewModelFactory above.
     */
    public static void setShareDetailsViewModel(BLSignAmendActivity activity, ShareDetailsViewModel shareDetails) {
        activity.shareDetailsViewModel = shareDetails;
    }
}
