/*
 * Supplies the MutableField, with wildcard type arguments, for a BLFieldAmendActivity by
 * delegating to BillOfLadingFieldAmendModule.provideMutableField.
 */
package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.MutableField;
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.internal.Preconditions;

public final class BLFieldAmendMutableFieldFactory {
  public static MutableField<?, ?> provideMutableField(BillOfLadingFieldAmendModule m,
      BLFieldAmendActivity activity) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than returning null.
    return Preconditions.checkNotNull(m.provideMutableField(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
