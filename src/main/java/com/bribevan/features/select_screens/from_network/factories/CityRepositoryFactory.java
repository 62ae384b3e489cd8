package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new SelectCityViewModel on every get(); nothing is cached between calls.
 */
public final class CityRepositoryFactory implements c_2<SelectCityViewModel> {
  private final a<Application> applicationProvider;

  private final a<BribeVanApi> apiServiceProvider;

  public CityRepositoryFactory(a<Application> applicationProvider,
      a<BribeVanApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;this.apiServiceProvider = apiServiceProvider;
  }

  public static CityRepositoryFactory create(a<Application> applicationProvider,
      a<BribeVanApi> apiServiceProvider) {
    return new CityRepositoryFactory(applicationProvider, apiServiceProvider);
  }

  /**
   * Lets callers build the view model from values they already hold, bypassing the stored fields.
   */
  public static SelectCityViewModel newInstance(Application application, BribeVanApi apiService) {
    return new SelectCityViewModel(application, apiService);
  }

  @Override
  public SelectCityViewModel get() {
    // Passes values in constructor order without null checks.
    return newInstance(applicationProvider.get(), apiServiceProvider.get());
  }
}
