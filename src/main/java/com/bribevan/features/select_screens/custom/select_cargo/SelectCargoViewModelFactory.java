/*
 * Builds CargoViewModel objects from an Application provider and a MonitorApi provider, held in a
 * field named repository. The constructor and create just keep the providers; get resolves both,
 * application first, and newInstance constructs the view model.
 */
package com.bribevan.features.select_screens.custom.select_cargo;

import android.app.Application;

import app.repository.MonitorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectCargoViewModelFactory implements Factory<CargoViewModel> {
  private final Provider<Application> application;

  private final Provider<MonitorApi> repository;

  public SelectCargoViewModelFactory(Provider<Application> application, Provider<MonitorApi> repository) {
    this.application = application;
    this.repository = repository;
  }

  @Override
  public CargoViewModel get() {
    return newInstance(application.get(), repository.get());
  }

  public static SelectCargoViewModelFactory create(Provider<Application> application,
      Provider<MonitorApi> repository) {
    return new SelectCargoViewModelFactory(application, repository);
  }

  /**
   * Skips the providers for callers that hold both objects; each call yields a new view model.
   */
  public static CargoViewModel newInstance(Application application, MonitorApi repository) {
    return new CargoViewModel(application, repository);
  }
}
