package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLFieldAmendSubtitleFactory implements Factory<String> {
  private final BillOfLadingFieldAmendModule module;

  private final Provider<BLFieldAmendActivity> activityProvider;

  public BLFieldAmendSubtitleFactory(BillOfLadingFieldAmendModule module, Provider<BLFieldAmendActivity> activityProvider) {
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
  public static String provideSubtitle(BillOfLadingFieldAmendModule m, BLFieldAmendActivity activity) {
    return Preconditions.checkNotNull(m.provideFieldType(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
