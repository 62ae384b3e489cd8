/*
 * Supplies the ShareDetailsViewModel for a BLSignAmendActivity by passing the activity and a
 * ShareDetailsViewModel.ViewModelFactory to BillOfLadingSignAmendModule.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity;

import dagger.internal.Preconditions;

public final class BLSignAmendShareViewModelFactory {
  public static ShareDetailsViewModel provideShareViewModel(BillOfLadingSignAmendModule m, BLSignAmendActivity activity,
      ShareDetailsViewModel.ViewModelFactory factory) {
    // The ViewModelFactory must already be available to the graph, and a null view model throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(m.provideShareDetailsViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
