package app.di.billoflading;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import e.a.c_2;
import e.a.f_2;

public final class BLChangesListTitleFactory implements c_2<String> {
  /**
   * The title the module reads from the activity must be a non-null String; an empty string is not
   * rejected.
   */
  public static String provideTitle(BillOfLadingChangesModule m, BLChangesListActivity activity) {
    return f_2.c(m.provideTitle(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
