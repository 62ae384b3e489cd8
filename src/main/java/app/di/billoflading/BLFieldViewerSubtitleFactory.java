package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLFieldViewerSubtitleFactory implements Factory<String> {
  private final BillOfLadingFieldViewerModule module;

  private final Provider<BLFieldViewerActivity> activityProvider;

  public BLFieldViewerSubtitleFactory(BillOfLadingFieldViewerModule module, Provider<BLFieldViewerActivity> activityProvider) {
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
  public static String provideSubtitle(BillOfLadingFieldViewerModule m, BLFieldViewerActivity activity) {
    return Preconditions.checkNotNull(m.provideFieldType(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
