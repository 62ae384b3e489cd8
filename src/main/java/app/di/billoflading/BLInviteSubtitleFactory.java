package app.di.billoflading;

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLInviteSubtitleFactory implements Factory<String> {
  private final BillOfLadingInviteModule module;

  private final Provider<BillOfLadingInviteParticipantActivity> activityProvider;

  public BLInviteSubtitleFactory(BillOfLadingInviteModule module, Provider<BillOfLadingInviteParticipantActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public String get() {
    return provideSubtitle(module, activityProvider.get());
  }

  /**
   * The subtitle the module reads from the activity must be non-null; an empty string is still
   * accepted.
   */
  public static String provideSubtitle(BillOfLadingInviteModule m,
      BillOfLadingInviteParticipantActivity activity) {
    return Preconditions.checkNotNull(m.provideRoleId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
