/*
 * Provides SelectCompanyViewModel instances for Dagger from two stored Providers, one for the
 * Application and one for the BribeVanApi service. Neither the constructor nor create resolves
 * anything; get asks each provider for its value and forwards both to newInstance, which calls the
 * view-model constructor.
 */
package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyRepositoryFactory implements Factory<SelectCompanyViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BribeVanApi> apiServiceProvider;

  public CompanyRepositoryFactory(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;this.apiServiceProvider = apiServiceProvider;
  }

  public static CompanyRepositoryFactory create(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    return new CompanyRepositoryFactory(applicationProvider, apiServiceProvider);
  }

  public static SelectCompanyViewModel newInstance(Application application,
      BribeVanApi apiService) {
    return new SelectCompanyViewModel(application, apiService);
  }

  @Override
  public SelectCompanyViewModel get() {
    // Each call produces a separate view model; whether the API service is shared depends on its
    // provider.
    return newInstance(applicationProvider.get(), apiServiceProvider.get());
  }
}
