/*
 * Produces SelectCityViewModel objects from an Application and a BribeVanApi service held as
 * Providers. create wraps the constructor, which just stores the providers; get resolves them and
 * passes the results to newInstance, the static path for building the view model from values
 * already at hand.
 */
package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CityRepositoryFactory implements Factory<SelectCityViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BribeVanApi> apiServiceProvider;

  public CityRepositoryFactory(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;this.apiServiceProvider = apiServiceProvider;
  }

  public static CityRepositoryFactory create(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    return new CityRepositoryFactory(applicationProvider, apiServiceProvider);
  }

  public static SelectCityViewModel newInstance(Application application, BribeVanApi apiService) {
    return new SelectCityViewModel(application, apiService);
  }

  @Override
  public SelectCityViewModel get() {
    // Both providers are queried on each call, and a new view model is made every time.
    return newInstance(applicationProvider.get(), apiServiceProvider.get());
  }
}
