/*
 * Builds an AddCargoRequestViewModel from four javax.inject Providers held by a Factory instance.
 * create wraps the providers once. Each get() call asks every provider for a value and passes the
 * values to newInstance, which calls the view model constructor, so each get() yields a new view
 * model object.
 */
package com.bribevan.features.add_cargo_request;

import android.app.Application;

import app.common.Session;
import app.repository.CargoRequestApi;
import app.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddCargoRequestViewModel_Factory implements Factory<AddCargoRequestViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<CargoRequestApi> dataSourceProvider;

  public AddCargoRequestViewModel_Factory(Provider<Application> applicationProvider,
      Provider<Session> sessionProvider, Provider<SettingsRepository> repositoryProvider,
      Provider<CargoRequestApi> dataSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AddCargoRequestViewModel get() {
    // Java evaluates the arguments left to right, so the providers are asked in this order:
    // application, session, settings repository, then the cargo request data source.
    return newInstance(applicationProvider.get(), sessionProvider.get(), repositoryProvider.get(), dataSourceProvider.get());
  }

  public static AddCargoRequestViewModel_Factory create(
      Provider<Application> applicationProvider, Provider<Session> sessionProvider,
      Provider<SettingsRepository> repositoryProvider,
      Provider<CargoRequestApi> dataSourceProvider) {
    return new AddCargoRequestViewModel_Factory(applicationProvider, sessionProvider, repositoryProvider, dataSourceProvider);
  }

  /**
   * Usable without providers when the four dependencies are already at hand; the values go
   * straight to the constructor in the same order.
   */
  public static AddCargoRequestViewModel newInstance(Application application, Session session,
      SettingsRepository repository, CargoRequestApi dataSource) {
    return new AddCargoRequestViewModel(application, session, repository, dataSource);
  }
}
