package com.bribevan.features.bill_of_lading.invites;

public final class BillOfLadingInviteInjector {
    /**
     * Only assigns the field, with no null check; a repeat call overwrites it.
     */
    public static void setParticipantDependency(BillOfLadingInviteParticipantActivity activity, BillOfLadingInviteParticipantViewModel.ViewModelFactory viewModel) {
        activity.viewModelFactory = viewModel;
    }
}
