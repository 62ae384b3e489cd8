package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.CreateBLActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateBLTitleFactory implements Factory<String> {
  private final CreateBillOfLadingModule module;

  private final Provider<CreateBLActivity> activityProvider;

  public CreateBLTitleFactory(CreateBillOfLadingModule module, Provider<CreateBLActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public String get() {
    return provideTitle(module, activityProvider.get());
  }

  /**
   * The title the module reads from the activity must be non-null; an empty string is accepted.
   */
  public static String provideTitle(CreateBillOfLadingModule m, CreateBLActivity activity) {
    return Preconditions.checkNotNull(m.provideContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
