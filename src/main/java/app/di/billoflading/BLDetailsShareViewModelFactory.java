package app.di.billoflading;

import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLDetailsShareViewModelFactory implements Factory<ShareDetailsViewModel> {
  private final BillOfLadingDetailsModule module;

  private final Provider<BillOfLadingDetailsActivity> activityProvider;

  private final Provider<ShareDetailsViewModel.ViewModelFactory> factoryProvider;

  public BLDetailsShareViewModelFactory(BillOfLadingDetailsModule module, Provider<BillOfLadingDetailsActivity> activityProvider, Provider<ShareDetailsViewModel.ViewModelFactory> factoryProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ShareDetailsViewModel get() {
    return provideShareViewModel(module, activityProvider.get(), factoryProvider.get());
  }

  /**
   * This depends on the ViewModelFactory binding being present in the graph, and the view model
   * the module returns must never be null.
   */
  public static ShareDetailsViewModel provideShareViewModel(BillOfLadingDetailsModule m,
      BillOfLadingDetailsActivity activity, ShareDetailsViewModel.ViewModelFactory factory) {
    return Preconditions.checkNotNull(m.provideShareDetailsViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
