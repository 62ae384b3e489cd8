/*
 * Creates VoyageOfferViewModel objects from an Application and a CargoApi supplied through
 * providers; get() reads both providers and forwards their values to newInstance, which calls the
 * constructor, and create is a static wrapper around the factory's constructor.
 */
package com.bribevan.features.voyage_offer.request;

import android.app.Application;

import app.repository.CargoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoyageOfferFactory implements Factory<VoyageOfferViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CargoApi> repositoryProvider;

  public VoyageOfferFactory(Provider<Application> applicationProvider,
      Provider<CargoApi> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VoyageOfferViewModel get() {
    // No caching: each call asks both providers again and returns a new view model.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static VoyageOfferFactory create(Provider<Application> applicationProvider,
      Provider<CargoApi> repositoryProvider) {
    return new VoyageOfferFactory(applicationProvider, repositoryProvider);
  }

  public static VoyageOfferViewModel newInstance(Application application,
      CargoApi cargoApi) {
    return new VoyageOfferViewModel(application, cargoApi);
  }
}
