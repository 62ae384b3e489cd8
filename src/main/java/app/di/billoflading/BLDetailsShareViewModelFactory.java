package app.di.billoflading;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;

import e.a.c_2;
import e.a.f_2;

public final class BLDetailsShareViewModelFactory implements c_2<ShareDetailsViewModel> {
  /**
   * This depends on the ViewModelFactory binding being present in the graph, and the view model
   * the module returns must never be null.
   */
  public static ShareDetailsViewModel provideShareViewModel(BillOfLadingDetailsModule m,
      BillOfLadingDetailsActivity activity, ShareDetailsViewModel.ViewModelFactory factory) {
    return f_2.c(m.provideShareViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
