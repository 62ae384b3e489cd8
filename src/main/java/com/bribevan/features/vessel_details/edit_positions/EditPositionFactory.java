/*
 * Builds EditPositionViewModel instances from an Application, a Session and a VesselRepository
 * held as providers. get() pulls a fresh value from each provider and passes them to newInstance,
 * which calls the constructor; create wraps the factory's constructor for callers that want a
 * static entry point.
 */
package com.bribevan.features.vessel_details.edit_positions;

import android.app.Application;

import app.common.Session;
import app.repository.VesselRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPositionFactory implements Factory<EditPositionViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<VesselRepository> vesselRepositoryProvider;

  public EditPositionFactory(Provider<Application> applicationProvider,
      Provider<Session> sessionProvider, Provider<VesselRepository> vesselRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.vesselRepositoryProvider = vesselRepositoryProvider;
  }

  @Override
  public EditPositionViewModel get() {
    // Providers are asked in constructor-parameter order on every call, so each get() yields a new
    // view model built from whatever each provider returns at that moment.
    return newInstance(applicationProvider.get(), sessionProvider.get(), vesselRepositoryProvider.get());
  }

  public static EditPositionFactory create(Provider<Application> applicationProvider,
      Provider<Session> sessionProvider, Provider<VesselRepository> vesselRepositoryProvider) {
    return new EditPositionFactory(applicationProvider, sessionProvider, vesselRepositoryProvider);
  }

  public static EditPositionViewModel newInstance(Application application, Session session,
      VesselRepository repository) {
    return new EditPositionViewModel(application, session, repository);
  }
}
