/*
 * Produces FreightRequestsViewModel objects from an Application provider and a VesselRepository
 * provider. The constructor and create only keep the providers; get asks each for a value,
 * application first, and passes both to newInstance, which constructs a new view model.
 */
package com.bribevan.features.my_ships.requests_list;

import android.app.Application;

import app.repository.VesselRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreightOffersViewModelFactory implements Factory<FreightRequestsViewModel> {
  private final Provider<Application> application;

  private final Provider<VesselRepository> repository;

  public FreightOffersViewModelFactory(Provider<Application> application,
      Provider<VesselRepository> repository) {
    this.application = application;
    this.repository = repository;
  }

  @Override
  public FreightRequestsViewModel get() {
    return newInstance(application.get(), repository.get());
  }

  public static FreightOffersViewModelFactory create(Provider<Application> application,
      Provider<VesselRepository> repository) {
    return new FreightOffersViewModelFactory(application, repository);
  }

  /**
   * Usable without providers when both objects are already at hand; a new view model comes back on
   * every call.
   */
  public static FreightRequestsViewModel newInstance(Application application,
      VesselRepository repository) {
    return new FreightRequestsViewModel(application, repository);
  }
}
