/*
 * Supplies SelectCargoNameViewModel instances to Dagger, built from an Application and a
 * BribeVanApi service taken from two stored Providers. The constructor and create only keep the
 * providers; get resolves both on each call and hands them to newInstance, which can also be
 * called directly with ready values.
 */
package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CargoNameRepositoryFactory implements Factory<SelectCargoNameViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BribeVanApi> apiServiceProvider;

  public CargoNameRepositoryFactory(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    this.applicationProvider = applicationProvider;this.apiServiceProvider = apiServiceProvider;
  }

  public static CargoNameRepositoryFactory create(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiServiceProvider) {
    return new CargoNameRepositoryFactory(applicationProvider, apiServiceProvider);
  }

  public static SelectCargoNameViewModel newInstance(Application application,
      BribeVanApi apiService) {
    return new SelectCargoNameViewModel(application, apiService);
  }

  @Override
  public SelectCargoNameViewModel get() {
    // There is no caching, so every call yields a new view model.
    return newInstance(applicationProvider.get(), apiServiceProvider.get());
  }
}
