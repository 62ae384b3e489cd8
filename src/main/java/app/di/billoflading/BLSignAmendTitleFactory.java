/*
 * Supplies the title string for BLSignAmendActivity, taken from
 * BillOfLadingSignAmendModule.provideBillOfLadingId.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity;

import dagger.internal.Preconditions;

public final class BLSignAmendTitleFactory {
  public static String provideTitle(BillOfLadingSignAmendModule m, BLSignAmendActivity activity) {
    // A null id from the module throws a NullPointerException instead of becoming the title.
    return Preconditions.checkNotNull(m.provideBillOfLadingId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
