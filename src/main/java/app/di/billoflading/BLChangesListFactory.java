package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.ChangeField;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import java.util.ArrayList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLChangesListFactory implements Factory<ArrayList<ChangeField>> {
  private final BillOfLadingChangesModule module;

  private final Provider<BLChangesListActivity> activityProvider;

  public BLChangesListFactory(BillOfLadingChangesModule module, Provider<BLChangesListActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ArrayList<ChangeField> get() {
    return provideChanges(module, activityProvider.get());
  }

  public static ArrayList<ChangeField> provideChanges(BillOfLadingChangesModule m,
      BLChangesListActivity activity) {
    return Preconditions.checkNotNull(m.provideChangeFields(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
