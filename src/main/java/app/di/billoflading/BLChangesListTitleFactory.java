package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLChangesListTitleFactory implements Factory<String> {
  private final BillOfLadingChangesModule module;

  private final Provider<BLChangesListActivity> activityProvider;

  public BLChangesListTitleFactory(BillOfLadingChangesModule module, Provider<BLChangesListActivity> activityProvider) {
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
  public static String provideTitle(BillOfLadingChangesModule m, BLChangesListActivity activity) {
    return Preconditions.checkNotNull(m.provideRefNo(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
