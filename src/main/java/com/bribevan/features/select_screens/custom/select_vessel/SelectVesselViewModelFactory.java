/*
 * Builds VesselSelectViewModel objects for Dagger from two Providers, one for the Application and
 * one for a MonitorApi repository. The constructor and create only store the providers; nothing is
 * resolved until get is called, which pulls a value from each and passes them to newInstance.
 */
package com.bribevan.features.select_screens.custom.select_vessel;

import android.app.Application;

import app.repository.MonitorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectVesselViewModelFactory implements Factory<VesselSelectViewModel> {
  private final Provider<Application> applicationProvider;

  public SelectVesselViewModelFactory(Provider<Application> applicationProvider,
      Provider<MonitorApi> repositoryProvider) {
    this.applicationProvider = applicationProvider;this.repositoryProvider = repositoryProvider;
  }

  private final Provider<MonitorApi> repositoryProvider;

  public static SelectVesselViewModelFactory create(Provider<Application> applicationProvider,
      Provider<MonitorApi> repositoryProvider) {
    return new SelectVesselViewModelFactory(applicationProvider, repositoryProvider);
  }

  public static VesselSelectViewModel newInstance(Application application,
      MonitorApi repository) {
    return new VesselSelectViewModel(application, repository);
  }

  @Override
  public VesselSelectViewModel get() {
    // Each call asks both providers again and builds a new view model, so any sharing of the
    // Application or repository is decided by the providers, not here.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }
}
