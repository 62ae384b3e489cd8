/*
 * Supplies the ShareDetailsViewModel for a BillOfLadingDetailsActivity by passing the activity and
 * a ShareDetailsViewModel.ViewModelFactory to BillOfLadingDetailsModule.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;

import dagger.internal.Preconditions;

public final class BLDetailsShareViewModelFactory {
  public static ShareDetailsViewModel provideShareViewModel(BillOfLadingDetailsModule m,
      BillOfLadingDetailsActivity activity, ShareDetailsViewModel.ViewModelFactory factory) {
    // The ViewModelFactory must already be available to the graph, and a null view model throws a
    // NullPointerException here.
    return Preconditions.checkNotNull(m.provideShareDetailsViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
