/*
 * Supplies the subtitle string for BillOfLadingInviteParticipantActivity, taken from
 * BillOfLadingInviteModule.provideRoleId.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;

import dagger.internal.Preconditions;

public final class BLInviteSubtitleFactory {
  public static String provideSubtitle(BillOfLadingInviteModule m,
      BillOfLadingInviteParticipantActivity activity) {
    // A null role id from the module throws a NullPointerException instead of becoming the
    // subtitle.
    return Preconditions.checkNotNull(m.provideRoleId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
