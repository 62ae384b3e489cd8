/*
 * Supplies the ShareDetailsViewModel for a BLFieldViewerActivity by passing the activity and a
 * ShareDetailsViewModel.ViewModelFactory to BillOfLadingFieldViewerModule.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.internal.Preconditions;

public final class BLFieldViewerShareViewModelFactory {
  public static ShareDetailsViewModel provideShareViewModel(BillOfLadingFieldViewerModule m,
      BLFieldViewerActivity activity, ShareDetailsViewModel.ViewModelFactory factory) {
    // The ViewModelFactory must already be available to the graph, and a null view model throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(m.provideShareDetailsViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
