package app.di.billoflading;

import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLDetailsTitleFactory implements Factory<String> {
  private final BillOfLadingDetailsModule module;

  private final Provider<BillOfLadingDetailsActivity> activityProvider;

  public BLDetailsTitleFactory(BillOfLadingDetailsModule module, Provider<BillOfLadingDetailsActivity> activityProvider) {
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
  public static String provideTitle(BillOfLadingDetailsModule m,
      BillOfLadingDetailsActivity activity) {
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
