/*
 * Supplies the subtitle string for BLFieldViewerActivity, taken from
 * BillOfLadingFieldViewerModule.provideFieldType.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.internal.Preconditions;

public final class BLFieldViewerSubtitleFactory {
  public static String provideSubtitle(BillOfLadingFieldViewerModule m, BLFieldViewerActivity activity) {
    // A null field type from the module throws a NullPointerException instead of becoming the
    // subtitle.
    return Preconditions.checkNotNull(m.provideFieldType(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
