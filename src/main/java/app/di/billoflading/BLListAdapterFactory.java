package app.di.billoflading;

import com.bribevan.features.bill_of_lading.list.BillOfLadingsListAdapter;
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLListAdapterFactory implements Factory<BillOfLadingsListAdapter> {
  private final BillOfLadingListModule module;

  private final Provider<BillOfLadingsListFragment> fragmentProvider;

  public BLListAdapterFactory(BillOfLadingListModule module, Provider<BillOfLadingsListFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public BillOfLadingsListAdapter get() {
    return provideAdapter(module, fragmentProvider.get());
  }

  /**
   * The list adapter is built from the fragment, and the module must never return null for it.
   */
  public static BillOfLadingsListAdapter provideAdapter(BillOfLadingListModule m,
      BillOfLadingsListFragment fragment) {
    return Preconditions.checkNotNull(m.provideBillOfLadingsListAdapter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
