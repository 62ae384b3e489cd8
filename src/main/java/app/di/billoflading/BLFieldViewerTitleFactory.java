/*
 * Supplies the title string for BLFieldViewerActivity, taken from
 * BillOfLadingFieldViewerModule.provideBillOfLadingId.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.internal.Preconditions;

public final class BLFieldViewerTitleFactory {
  public static String provideTitle(BillOfLadingFieldViewerModule m, BLFieldViewerActivity activity) {
    // A null id from the module throws a NullPointerException instead of becoming the title.
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
