/*
 * Declares a dagger.android injector for BillOfLadingInviteParticipantActivity, together with a
 * nested Factory type that creates that injector for an instance.
 */
package app.di;

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;

import dagger.android.AndroidInjector;

public interface BillOfLadingInviteParticipantActivityInjector extends AndroidInjector<BillOfLadingInviteParticipantActivity> {
	interface Factory extends AndroidInjector.Factory<BillOfLadingInviteParticipantActivity> {
	}
}
