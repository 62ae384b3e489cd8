/*
 * Builds the ShareDetailsViewModel.ViewModelFactory from the Application, a request key string,
 * the Session and BillOfLadingApi via ShareDetailsModule.
 */
package app.di.billoflading;

import android.app.Application;

import app.common.Session;
import app.repository.BillOfLadingApi;
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

import dagger.internal.Preconditions;

public final class ShareDetailsViewModelFactory {
  /**
   * The three activity-level share view model providers take the factory returned here as their
   * input.
   */
  public static ShareDetailsViewModel.ViewModelFactory provideViewModelFactory(ShareDetailsModule m, Application application,
      String requestKey, Session session, BillOfLadingApi api) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // rather than returning null.
    return Preconditions.checkNotNull(m.provideShareDetailsViewModelFactory(application, requestKey, session, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
