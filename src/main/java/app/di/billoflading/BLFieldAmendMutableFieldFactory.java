package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.MutableField;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import e.a.c_2;
import e.a.f_2;

public final class BLFieldAmendMutableFieldFactory implements c_2<MutableField<?, ?>> {
  /**
   * The field taken from the activity may have any type arguments, but the module must not return
   * null for it.
   */
  public static MutableField<?, ?> provideMutableField(BillOfLadingFieldAmendModule m,
      BLFieldAmendActivity activity) {
    return f_2.c(m.provideMutableField(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
