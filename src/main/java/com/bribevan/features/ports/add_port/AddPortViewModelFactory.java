/*
 * Creates AddPortViewModel objects from an Application provider and a PortRepository provider.
 * Construction, directly or through create, just stores the providers; each get resolves both,
 * application first, and hands them to newInstance.
 */
package com.bribevan.features.ports.add_port;

import android.app.Application;

import app.repository.PortRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddPortViewModelFactory implements Factory<AddPortViewModel> {
  private final Provider<Application> application;

  private final Provider<PortRepository> repository;

  public AddPortViewModelFactory(Provider<Application> application, Provider<PortRepository> repository) {
    this.application = application;
    this.repository = repository;
  }

  @Override
  public AddPortViewModel get() {
    return newInstance(application.get(), repository.get());
  }

  public static AddPortViewModelFactory create(Provider<Application> application,
      Provider<PortRepository> repository) {
    return new AddPortViewModelFactory(application, repository);
  }

  /**
   * Builds the view model straight from ready objects, skipping the providers; each call yields a
   * new instance.
   */
  public static AddPortViewModel newInstance(Application application,
      PortRepository repository) {
    return new AddPortViewModel(application, repository);
  }
}
