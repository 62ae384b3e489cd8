package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import e.a.c_2;
import e.a.f_2;

public final class BLFieldAmendTitleFactory implements c_2<String> {
  /**
   * The title the module reads from the activity must be a non-null String; an empty string is not
   * rejected.
   */
  public static String provideTitle(BillOfLadingFieldAmendModule m, BLFieldAmendActivity activity) {
    return f_2.c(m.provideTitle(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
