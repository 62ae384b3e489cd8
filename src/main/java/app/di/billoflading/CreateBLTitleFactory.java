/*
 * Supplies the title string for CreateBLActivity, taken from
 * CreateBillOfLadingModule.provideContractId.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.CreateBLActivity;

import dagger.internal.Preconditions;

public final class CreateBLTitleFactory {
  public static String provideTitle(CreateBillOfLadingModule m, CreateBLActivity activity) {
    // A null contract id throws a NullPointerException here.
    return Preconditions.checkNotNull(m.provideContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
