package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLSignAmendTitleFactory implements Factory<String> {
  private final BillOfLadingSignAmendModule module;

  private final Provider<BLSignAmendActivity> activityProvider;

  public BLSignAmendTitleFactory(BillOfLadingSignAmendModule module, Provider<BLSignAmendActivity> activityProvider) {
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
  public static String provideTitle(BillOfLadingSignAmendModule m, BLSignAmendActivity activity) {
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
