package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.CreateBLActivity;

import e.a.c_2;
import e.a.f_2;

public final class CreateBLTitleFactory implements c_2<String> {
  /**
   * The title the module reads from the activity must be non-null; an empty string is accepted.
   */
  public static String provideTitle(CreateBillOfLadingModule m, CreateBLActivity activity) {
    return f_2.c(m.provideTitle(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
