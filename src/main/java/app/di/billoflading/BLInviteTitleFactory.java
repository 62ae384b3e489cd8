/*
 * Supplies the title string for BillOfLadingInviteParticipantActivity, taken from
 * BillOfLadingInviteModule.provideBillOfLadingId.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;

import dagger.internal.Preconditions;

public final class BLInviteTitleFactory {
  public static String provideTitle(BillOfLadingInviteModule m,
      BillOfLadingInviteParticipantActivity activity) {
    // A null id from the module throws a NullPointerException instead of becoming the title.
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
