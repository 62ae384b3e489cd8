package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.MutableField;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLFieldAmendMutableFieldFactory implements Factory<MutableField<?, ?>> {
  private final BillOfLadingFieldAmendModule module;

  private final Provider<BLFieldAmendActivity> activityProvider;

  public BLFieldAmendMutableFieldFactory(BillOfLadingFieldAmendModule module, Provider<BLFieldAmendActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public MutableField<?, ?> get() {
    return provideMutableField(module, activityProvider.get());
  }

  /**
   * The field taken from the activity may have any type arguments, but the module must not return
   * null for it.
   */
  public static MutableField<?, ?> provideMutableField(BillOfLadingFieldAmendModule m,
      BLFieldAmendActivity activity) {
    return Preconditions.checkNotNull(m.provideMutableField(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
