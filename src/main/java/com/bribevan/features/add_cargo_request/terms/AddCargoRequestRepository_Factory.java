package com.bribevan.features.add_cargo_request.terms;

import android.app.Application;

import app.common.Session;
import app.repository.SettingsRepository;

import com.bribevan.data.db.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds TermsViewModel. The Session comes from dataSourceProvider and the SettingsRepository from
 * dispatcherProvider, so the provider names do not match what they supply.
 */
public final class AddCargoRequestRepository_Factory implements Factory<TermsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> dataSourceProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SettingsRepository> dispatcherProvider;

  public AddCargoRequestRepository_Factory(Provider<Application> applicationProvider,
      Provider<Session> dataSourceProvider, Provider<AppDatabase> databaseProvider,
      Provider<SettingsRepository> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.databaseProvider = databaseProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * All four providers are asked on every call, so each get() returns a new view model.
   */
  @Override
  public TermsViewModel get() {
    return newInstance(applicationProvider.get(), dataSourceProvider.get(), databaseProvider.get(), dispatcherProvider.get());
  }

  public static AddCargoRequestRepository_Factory create(
      Provider<Application> applicationProvider, Provider<Session> dataSourceProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<SettingsRepository> dispatcherProvider) {
    return new AddCargoRequestRepository_Factory(applicationProvider, dataSourceProvider, databaseProvider, dispatcherProvider);
  }

  /**
   * Arguments are positional and must match the constructor order: application, session, database,
   * repository.
   */
  public static TermsViewModel newInstance(Application application, Session session,
      AppDatabase database, SettingsRepository repository) {
    return new TermsViewModel(application, session, database, repository);
  }
}
