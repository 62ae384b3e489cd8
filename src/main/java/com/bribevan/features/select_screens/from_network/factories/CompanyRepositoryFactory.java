package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new SelectCompanyViewModel on every get(); nothing is cached between calls.
 */
public final class CompanyRepositoryFactory implements c_2<SelectCompanyViewModel> {
  private final a<Application> applicationProvider;

  private final a<BribeVanApi> apiServiceProvider;

  public CompanyRepositoryFactory(a<Application> applicationProvider,
      a<BribeVanApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;this.apiServiceProvider = apiServiceProvider;
  }

  public static CompanyRepositoryFactory create(a<Application> applicationProvider,
      a<BribeVanApi> apiServiceProvider) {
    return new CompanyRepositoryFactory(applicationProvider, apiServiceProvider);
  }

  /**
   * Lets callers build the view model from values they already hold, bypassing the stored fields.
   */
  public static SelectCompanyViewModel newInstance(Application application,
      BribeVanApi apiService) {
    return new SelectCompanyViewModel(application, apiService);
  }

  @Override
  public SelectCompanyViewModel get() {
    // Passes values in constructor order without null checks.
    return newInstance(applicationProvider.get(), apiServiceProvider.get());
  }
}
