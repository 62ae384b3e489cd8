package com.bribevan.features.select_screens.custom.select_vessel;

import android.app.Application;

import app.repository.MonitorApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new VesselSelectViewModel on every get(); no instance is cached here.
 */
public final class SelectVesselViewModelFactory implements c_2<VesselSelectViewModel> {
  private final a<Application> applicationProvider;

  public SelectVesselViewModelFactory(a<Application> applicationProvider,
      a<MonitorApi> repositoryProvider) {
    // repositoryProvider is declared further down; Java lets a final field be assigned here
    // whatever its declaration order.
    this.applicationProvider = applicationProvider;this.repositoryProvider = repositoryProvider;
  }

  private final a<MonitorApi> repositoryProvider;

  public static SelectVesselViewModelFactory create(a<Application> applicationProvider,
      a<MonitorApi> repositoryProvider) {
    return new SelectVesselViewModelFactory(applicationProvider, repositoryProvider);
  }

  public static VesselSelectViewModel newInstance(Application application,
      MonitorApi repository) {
    return new VesselSelectViewModel(application, repository);
  }

  @Override
  public VesselSelectViewModel get() {
    // Values are passed on unchecked, so a null from either source reaches the constructor.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }
}
