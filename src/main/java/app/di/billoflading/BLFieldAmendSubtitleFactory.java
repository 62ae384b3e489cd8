/*
 * Supplies the subtitle string for BLFieldAmendActivity, taken from
 * BillOfLadingFieldAmendModule.provideFieldType.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.internal.Preconditions;

public final class BLFieldAmendSubtitleFactory {
  public static String provideSubtitle(BillOfLadingFieldAmendModule m, BLFieldAmendActivity activity) {
    // A null field type from the module throws a NullPointerException instead of becoming the
    // subtitle.
    return Preconditions.checkNotNull(m.provideFieldType(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
