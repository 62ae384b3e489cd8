/*
 * Supplies the list of ChangeField entries for a BLChangesListActivity, taken from
 * BillOfLadingChangesModule.provideChangeFields.
 */
package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.ChangeField;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import java.util.ArrayList;

import dagger.internal.Preconditions;

public final class BLChangesListFactory {
  public static ArrayList<ChangeField> provideChanges(BillOfLadingChangesModule m,
      BLChangesListActivity activity) {
    // The result is returned as the same ArrayList the module gives; a null from the module throws
    // a NullPointerException here.
    return Preconditions.checkNotNull(m.provideChangeFields(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
