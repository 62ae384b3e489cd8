package app.di.billoflading;

import android.app.Application;

import app.common.Session;
import app.repository.BillOfLadingApi;
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShareDetailsViewModelFactory implements Factory<ShareDetailsViewModel.ViewModelFactory> {
  private final ShareDetailsModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<String> requestKeyProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<BillOfLadingApi> apiProvider;

  public ShareDetailsViewModelFactory(ShareDetailsModule module, Provider<Application> applicationProvider, Provider<String> requestKeyProvider, Provider<Session> sessionProvider, Provider<BillOfLadingApi> apiProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.requestKeyProvider = requestKeyProvider;
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ShareDetailsViewModel.ViewModelFactory get() {
    return provideViewModelFactory(module, applicationProvider.get(), requestKeyProvider.get(), sessionProvider.get(), apiProvider.get());
  }

  /**
   * The application, request key string, session and api must all be bound in the graph. The view
   * model factory the module returns must never be null.
   */
  public static ShareDetailsViewModel.ViewModelFactory provideViewModelFactory(ShareDetailsModule m, Application application,
      String requestKey, Session session, BillOfLadingApi api) {
    return Preconditions.checkNotNull(m.provideShareDetailsViewModelFactory(application, requestKey, session, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
