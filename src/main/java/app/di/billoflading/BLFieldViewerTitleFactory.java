package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLFieldViewerTitleFactory implements Factory<String> {
  private final BillOfLadingFieldViewerModule module;

  private final Provider<BLFieldViewerActivity> activityProvider;

  public BLFieldViewerTitleFactory(BillOfLadingFieldViewerModule module, Provider<BLFieldViewerActivity> activityProvider) {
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
  public static String provideTitle(BillOfLadingFieldViewerModule m, BLFieldViewerActivity activity) {
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
