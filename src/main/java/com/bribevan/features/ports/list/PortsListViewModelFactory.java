/*
 * Supplies PortsListViewModel objects built from an Application provider and a PortRepository
 * provider. The constructor and create only hold the providers; get resolves both, application
 * first, then newInstance constructs the view model.
 */
package com.bribevan.features.ports.list;

import android.app.Application;

import app.repository.PortRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PortsListViewModelFactory implements Factory<PortsListViewModel> {
  private final Provider<Application> application;

  private final Provider<PortRepository> repository;

  public PortsListViewModelFactory(Provider<Application> application, Provider<PortRepository> repository) {
    this.application = application;
    this.repository = repository;
  }

  @Override
  public PortsListViewModel get() {
    return newInstance(application.get(), repository.get());
  }

  public static PortsListViewModelFactory create(Provider<Application> application,
      Provider<PortRepository> repository) {
    return new PortsListViewModelFactory(application, repository);
  }

  /**
   * Lets callers holding both objects build the view model without providers; a new instance is
   * returned each time.
   */
  public static PortsListViewModel newInstance(Application application,
      PortRepository repository) {
    return new PortsListViewModel(application, repository);
  }
}
