package com.bribevan.features.vessel_details.edit_positions;

import android.app.Application;

import app.common.Session;
import app.repository.VesselRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds EditPositionViewModel from three providers. Every get() call creates a new view model and
 * asks each provider again.
 */
public final class EditPositionFactory implements Factory<EditPositionViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> repositoryProvider;

  private final Provider<VesselRepository> dispatcherProvider;

  public EditPositionFactory(Provider<Application> applicationProvider,
      Provider<Session> repositoryProvider, Provider<VesselRepository> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public EditPositionViewModel get() {
    // The argument order must match the constructor: application, session, then vessel repository.
    return newInstance(applicationProvider.get(), repositoryProvider.get(), dispatcherProvider.get());
  }

  public static EditPositionFactory create(Provider<Application> applicationProvider,
      Provider<Session> repositoryProvider, Provider<VesselRepository> dispatcherProvider) {
    return new EditPositionFactory(applicationProvider, repositoryProvider, dispatcherProvider);
  }

  /**
   * Use this when the dependencies are already at hand and no providers are needed.
   */
  public static EditPositionViewModel newInstance(Application application, Session repository,
      VesselRepository vesselApi) {
    return new EditPositionViewModel(application, repository, vesselApi);
  }
}
