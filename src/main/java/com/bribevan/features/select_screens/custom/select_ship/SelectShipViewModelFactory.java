/*
 * Produces SelectShipViewModel objects from an Application provider and a VesselRepository
 * provider. Creating the factory, by constructor or create, only stores the providers; get
 * resolves both, application first, and passes them to newInstance.
 */
package com.bribevan.features.select_screens.custom.select_ship;

import android.app.Application;

import app.repository.VesselRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectShipViewModelFactory implements Factory<SelectShipViewModel> {
  private final Provider<Application> application;

  private final Provider<VesselRepository> repository;

  public SelectShipViewModelFactory(Provider<Application> application,
      Provider<VesselRepository> repository) {
    this.application = application;
    this.repository = repository;
  }

  /**
   * If application.get throws, repository.get is never called and no view model is made.
   */
  @Override
  public SelectShipViewModel get() {
    return newInstance(application.get(), repository.get());
  }

  public static SelectShipViewModelFactory create(Provider<Application> application,
      Provider<VesselRepository> repository) {
    return new SelectShipViewModelFactory(application, repository);
  }

  public static SelectShipViewModel newInstance(Application application,
      VesselRepository repository) {
    return new SelectShipViewModel(application, repository);
  }
}
