/*
 * Sets the invite participant activity's view-model factory field directly; the field must be
 * reachable from this package.
 */
package com.bribevan.features.bill_of_lading.invites;

public final class BillOfLadingInviteInjector {
    public static void setViewModelFactory(BillOfLadingInviteParticipantActivity activity, BillOfLadingInviteParticipantViewModel.ViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
