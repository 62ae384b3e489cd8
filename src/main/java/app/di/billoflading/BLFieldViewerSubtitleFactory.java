package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import e.a.c_2;
import e.a.f_2;

public final class BLFieldViewerSubtitleFactory implements c_2<String> {
  /**
   * The subtitle the module reads from the activity must be non-null; an empty string is still
   * accepted.
   */
  public static String provideSubtitle(BillOfLadingFieldViewerModule m, BLFieldViewerActivity activity) {
    return f_2.c(m.provideSubtitle(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
