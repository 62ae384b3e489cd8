/*
 * Supplies the title string for BLChangesListActivity, taken from
 * BillOfLadingChangesModule.provideRefNo.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import dagger.internal.Preconditions;

public final class BLChangesListTitleFactory {
  public static String provideTitle(BillOfLadingChangesModule m, BLChangesListActivity activity) {
    // A null reference number from the module throws a NullPointerException instead of becoming
    // the title.
    return Preconditions.checkNotNull(m.provideRefNo(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
