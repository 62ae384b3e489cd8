package app.di.billoflading;

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLInviteTitleFactory implements Factory<String> {
  private final BillOfLadingInviteModule module;

  private final Provider<BillOfLadingInviteParticipantActivity> activityProvider;

  public BLInviteTitleFactory(BillOfLadingInviteModule module, Provider<BillOfLadingInviteParticipantActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public String get() {
    return provideTitle(module, activityProvider.get());
  }

  /**
   * The title the module reads from the activity must be a non-null String; an empty string is not
   * rejected.
   */
  public static String provideTitle(BillOfLadingInviteModule m,
      BillOfLadingInviteParticipantActivity activity) {
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
