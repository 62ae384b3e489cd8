/*
 * Supplies the BillOfLadingsListAdapter for a BillOfLadingsListFragment by delegating to
 * BillOfLadingListModule.provideBillOfLadingsListAdapter.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.list.BillOfLadingsListAdapter;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment;

import dagger.internal.Preconditions;

public final class BLListAdapterFactory {
  public static BillOfLadingsListAdapter provideAdapter(BillOfLadingListModule m,
      BillOfLadingsListFragment fragment) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than returning null.
    return Preconditions.checkNotNull(m.provideBillOfLadingsListAdapter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
