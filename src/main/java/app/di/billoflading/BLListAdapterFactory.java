package app.di.billoflading;

import com.bribevan.features.bill_of_lading.list.BillOfLadingsListAdapter;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment;

import e.a.c_2;
import e.a.f_2;

public final class BLListAdapterFactory implements c_2<BillOfLadingsListAdapter> {
  /**
   * The list adapter is built from the fragment, and the module must never return null for it.
   */
  public static BillOfLadingsListAdapter provideAdapter(BillOfLadingListModule m,
      BillOfLadingsListFragment fragment) {
    return f_2.c(m.provideAdapter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
