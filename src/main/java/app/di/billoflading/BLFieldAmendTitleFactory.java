package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLFieldAmendTitleFactory implements Factory<String> {
  private final BillOfLadingFieldAmendModule module;

  private final Provider<BLFieldAmendActivity> activityProvider;

  public BLFieldAmendTitleFactory(BillOfLadingFieldAmendModule module, Provider<BLFieldAmendActivity> activityProvider) {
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
  public static String provideTitle(BillOfLadingFieldAmendModule m, BLFieldAmendActivity activity) {
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
